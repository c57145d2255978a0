/*
 * Stand-in for the payment-terminal SDK's PrinterClientImpl (printer-manager, not served): the printer client built by
 * the Dagger glue from the module's Context, which it keeps.
 */
package cielo.printer.client;

import android.content.Context;
import cielo.printer.client.di.contract.PrinterClientContract;

public class PrinterClientImpl implements PrinterClientContract {
	private final Context context;

	public PrinterClientImpl (Context context)
	{
		this.context = context;
	}

	public Context getContext ()
	{
		return context;
	}
}
