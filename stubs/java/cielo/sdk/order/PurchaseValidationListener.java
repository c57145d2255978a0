/*
 * Stand-in for the payment-terminal SDK's PurchaseValidationListener (order-manager, not served):
 * the validation callbacks.
 */
package cielo.sdk.order;

public interface PurchaseValidationListener {
	void onSuccess (cielo.orders.domain.Purchase purchase);
	void onError (String message, int code);
}
