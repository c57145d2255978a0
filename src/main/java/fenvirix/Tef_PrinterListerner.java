/*
 * Printer callback object whose three callbacks, onPrintSuccess, onWithoutPaper and onError,
 * forward unchanged to native methods served by a managed peer in the Mono runtime. The static
 * block registers these methods when the class is initialized.
 */
package fenvirix;

public class Tef_PrinterListerner
	implements
		mono.android.IGCUserPeer,
		cielo.sdk.order.PrinterListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onError:(Ljava/lang/Throwable;)V:GetOnError_Ljava_lang_Throwable_Handler:Cielo.Sdk.Order.IPrinterListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onPrintSuccess:()V:GetOnPrintSuccessHandler:Cielo.Sdk.Order.IPrinterListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onWithoutPaper:()V:GetOnWithoutPaperHandler:Cielo.Sdk.Order.IPrinterListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"";
		mono.android.Runtime.register ("EasyRen.Droid.TEF.Tef+PrinterListerner, EasyRen.Android", Tef_PrinterListerner.class, __md_methods);
	}


	public Tef_PrinterListerner ()
	{
		super ();
		// The managed peer is activated only when exactly this class is instantiated, not a
		// subclass.
		if (getClass () == Tef_PrinterListerner.class)
			mono.android.TypeManager.Activate ("EasyRen.Droid.TEF.Tef+PrinterListerner, EasyRen.Android", "", this, new java.lang.Object[] {  });
	}


	public void onError (java.lang.Throwable p0)
	{
		n_onError (p0);
	}

	private native void n_onError (java.lang.Throwable p0);


	public void onPrintSuccess ()
	{
		n_onPrintSuccess ();
	}

	private native void n_onPrintSuccess ();


	public void onWithoutPaper ()
	{
		n_onWithoutPaper ();
	}

	private native void n_onWithoutPaper ();

	private java.util.ArrayList refList;
	/**
	 * Holds references the managed side asks Java to keep alive. The list is created on the first
	 * add, and clearing empties it without discarding the list itself.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
