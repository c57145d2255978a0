/*
 * Stand-in for the payment-terminal SDK's printer client PrinterServiceListener (printer-manager, not served): the
 * printer service connection callbacks.
 */
package cielo.printer.client;

public interface PrinterServiceListener {
	void onServiceConnected (cielo.printer.service.IPrinterCommunicationService service);
	void onServiceDisconnected ();
}
