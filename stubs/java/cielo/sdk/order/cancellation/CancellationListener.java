/*
 * Stand-in for the payment-terminal SDK's CancellationListener (order-manager, not served): the cancellation callbacks.
 */
package cielo.sdk.order.cancellation;

public interface CancellationListener {
	void onSuccess (cielo.orders.domain.Order order);
	void onCancel ();
	void onError (cielo.sdk.order.payment.PaymentError error);
}
