/*
 * Passes printer service outcomes, including an out-of-paper signal, from Java to a managed .NET
 * listener. The native method table is registered once at class load, and the managed peer is
 * activated in the constructor. The three callbacks then forward their arguments unchanged, and
 * refList is the only instance state.
 */
package mono.cielo.printer.client.di.contract;

public class PrinterClientContract_PrinterServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		cielo.printer.client.di.contract.PrinterClientContract.PrinterServiceListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Entries are matched to native methods by name and signature, so changing a callback's
		// parameters without updating its line here breaks the binding.
		__md_methods = 
			"n_onError:(Ljava/lang/Throwable;)V:GetOnError_Ljava_lang_Throwable_Handler:Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterServiceListenerInvoker, TEF.Core\n" +
			"n_onSuccess:()V:GetOnSuccessHandler:Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterServiceListenerInvoker, TEF.Core\n" +
			"n_onWithoutPaper:()V:GetOnWithoutPaperHandler:Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterServiceListenerInvoker, TEF.Core\n" +
			"";
		mono.android.Runtime.register ("Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterServiceListenerImplementor, TEF.Core", PrinterClientContract_PrinterServiceListenerImplementor.class, __md_methods);
	}


	public PrinterClientContract_PrinterServiceListenerImplementor ()
	{
		super ();
		if (getClass () == PrinterClientContract_PrinterServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Cielo.Printer.Client.DI.Contract.IPrinterClientContractPrinterServiceListenerImplementor, TEF.Core", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onError (java.lang.Throwable error)
	{
		n_onError (error);
	}

	private native void n_onError (java.lang.Throwable error);


	@Override
	public void onSuccess ()
	{
		n_onSuccess ();
	}

	private native void n_onSuccess ();


	@Override
	public void onWithoutPaper ()
	{
		n_onWithoutPaper ();
	}

	private native void n_onWithoutPaper ();

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Because the list is created lazily, an instance that never receives a reference holds no
		// list at all, and clearing it then does nothing.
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
