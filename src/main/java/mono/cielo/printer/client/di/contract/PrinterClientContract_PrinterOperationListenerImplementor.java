/*
 * Forwards the three outcomes of a printer operation (an error, a numeric result or plain success)
 * from Java to a managed .NET listener. The static initializer registers all three native methods
 * with the Mono runtime when the class loads, so they are bound before any callback can arrive.
 * The constructor then attaches a managed peer. After that, each callback is a direct pass-through
 * with no checks or state of its own.
 */
package mono.cielo.printer.client.di.contract;

public class PrinterClientContract_PrinterOperationListenerImplementor
	implements
		mono.android.IGCUserPeer,
		cielo.printer.client.di.contract.PrinterClientContract.PrinterOperationListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The J in the onResult signature means the long arrives unchanged as a 64-bit value; any
		// edit to a Java signature must be mirrored in its entry here.
		__md_methods = 
			"n_onError:(Ljava/lang/Throwable;)V:GetOnError_Ljava_lang_Throwable_Handler:Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterOperationListenerInvoker, TEF.Core\n" +
			"n_onResult:(J)V:GetOnResult_JHandler:Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterOperationListenerInvoker, TEF.Core\n" +
			"n_onSuccess:()V:GetOnSuccessHandler:Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterOperationListenerInvoker, TEF.Core\n" +
			"";
		mono.android.Runtime.register ("Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterOperationListenerImplementor, TEF.Core", PrinterClientContract_PrinterOperationListenerImplementor.class, __md_methods);
	}


	public PrinterClientContract_PrinterOperationListenerImplementor ()
	{
		super ();
		if (getClass () == PrinterClientContract_PrinterOperationListenerImplementor.class)
			mono.android.TypeManager.Activate ("Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterOperationListenerImplementor, TEF.Core", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onError (java.lang.Throwable error)
	{
		n_onError (error);
	}

	private native void n_onError (java.lang.Throwable error);


	@Override
	public void onResult (long result)
	{
		n_onResult (result);
	}

	private native void n_onResult (long result);


	@Override
	public void onSuccess ()
	{
		n_onSuccess ();
	}

	private native void n_onSuccess ();

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
