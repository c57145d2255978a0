/*
 * Stand-in for the payment-terminal SDK's Order (order-manager, not served): only a parameter type here.
 */
package cielo.orders.domain;

public class Order {
}
