/*
 * Stand-in for the payment-terminal SDK's PrinterManagerComponent (printer-manager, not served): the Dagger component
 * interface that DaggerPrinterManagerComponent implements.
 */
package cielo.printer.client.di.component;

import cielo.printer.client.di.contract.PrinterClientContract;

public interface PrinterManagerComponent {
	PrinterClientContract getPrinterClient ();
}
