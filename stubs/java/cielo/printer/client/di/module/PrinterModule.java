/*
 * Stand-in for the payment-terminal SDK's PrinterModule (printer-manager, not served): the Dagger module holding the
 * app's Context. Its provide methods were Kotlin "internal", hence the mangled names the generated factories call.
 */
package cielo.printer.client.di.module;

import android.content.Context;
import cielo.printer.client.PrinterClientImpl;
import cielo.printer.client.di.contract.PrinterClientContract;

public class PrinterModule {
	private final Context context;

	public PrinterModule (Context context)
	{
		this.context = context;
	}

	public Context provideContext$printer_manager_release ()
	{
		return context;
	}

	public PrinterClientContract providePrinterClient$printer_manager_release (PrinterClientImpl client)
	{
		return client;
	}
}
