/*
 * Stand-in for the payment-terminal SDK's PaymentError (order-manager, not served): only a parameter type here.
 */
package cielo.sdk.order.payment;

public class PaymentError {
}
