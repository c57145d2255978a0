/*
 * Stand-in for the payment-terminal SDK's PaymentListener (order-manager, not served): the callbacks the app's
 * payment listener peers receive.
 */
package cielo.sdk.order.payment;

public interface PaymentListener {
	void onStart ();
	void onPayment (cielo.orders.domain.Order order);
	void onCancel ();
	void onError (PaymentError error);
}
