/*
 * Stand-in for the payment-terminal SDK's ServiceBindListener (order-manager, not served):
 * the service binding callbacks.
 */
package cielo.sdk.order;

public interface ServiceBindListener {
	void onServiceBound ();
	void onServiceBoundError (Throwable error);
	void onServiceUnbound ();
}
