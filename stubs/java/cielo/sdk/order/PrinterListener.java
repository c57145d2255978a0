/*
 * Stand-in for the payment-terminal SDK's PrinterListener (order-manager, not served): the print callbacks.
 */
package cielo.sdk.order;

public interface PrinterListener {
	void onPrintSuccess ();
	void onError (Throwable error);
	void onWithoutPaper ();
}
