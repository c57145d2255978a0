/*
 * Stand-in for the payment-terminal SDK's printer client contract (printer-manager, not served): the type the component
 * hands out, with the two listener interfaces the app's peers implement.
 */
package cielo.printer.client.di.contract;

public interface PrinterClientContract {
	interface PrinterServiceListener {
		void onError (Throwable error);
		void onSuccess ();
		void onWithoutPaper ();
	}

	interface PrinterOperationListener {
		void onError (Throwable error);
		void onResult (long result);
		void onSuccess ();
	}
}
