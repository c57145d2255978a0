/*
 * Receives printer outcome callbacks through the listener interface and hands each one to a
 * managed .NET object through the Mono runtime. The static block registers the native method table
 * before any instance exists. The constructor pairs the Java instance with its managed peer, and
 * each callback forwards to a native method. refList holds Java objects the managed side needs
 * kept reachable.
 */
package mono.br.com.setis.printer;

public class IPrinterListenerImplementor
	implements
		mono.android.IGCUserPeer,
		br.com.talrezo.printer.IPrinterListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives the native method name, its JNI signature, the
		// handler accessor and the managed invoker type; the trailing empty string closes the
		// table.
		__md_methods = 
			"n_onError:(Lbr/com/talrezo/printer/PrinterError;)V:GetOnError_Lbr_com_talrezo_printer_PrinterError_Handler:BR.Com.Setis.Printer.IPrinterListenerInvoker, TEF.Paygo.Printer\n" +
			"n_onSuccess:()V:GetOnSuccessHandler:BR.Com.Setis.Printer.IPrinterListenerInvoker, TEF.Paygo.Printer\n" +
			"";
		mono.android.Runtime.register ("BR.Com.Setis.Printer.IPrinterListenerImplementor, TEF.Paygo.Printer", IPrinterListenerImplementor.class, __md_methods);
	}


	public IPrinterListenerImplementor ()
	{
		super ();
		if (getClass () == IPrinterListenerImplementor.class)
			mono.android.TypeManager.Activate ("BR.Com.Setis.Printer.IPrinterListenerImplementor, TEF.Paygo.Printer", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onError (br.com.talrezo.printer.PrinterError error)
	{
		n_onError (error);
	}

	private native void n_onError (br.com.talrezo.printer.PrinterError error);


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
