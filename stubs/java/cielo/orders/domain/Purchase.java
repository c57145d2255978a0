/*
 * Stand-in for the payment-terminal SDK's Purchase (order-manager, not served): only a parameter type here.
 */
package cielo.orders.domain;

public class Purchase {
}
