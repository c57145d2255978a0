/*
 * Bridges the Cielo printer callbacks into the Mono runtime. Each listener method forwards its
 * arguments unchanged to a native method, and the static initializer binds those native methods to
 * managed handlers. The constructor creates the matching managed object. The reference list keeps
 * Java objects reachable for as long as the managed side needs them.
 */
package mono.cielo.sdk.order;

public class PrinterListenerImplementor
	implements
		mono.android.IGCUserPeer,
		cielo.sdk.order.PrinterListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives, separated by colons, the native method name, its
		// JNI signature, the handler getter and the invoker type. Each entry must match one of the
		// native declarations below.
		__md_methods = 
			"n_onError:(Ljava/lang/Throwable;)V:GetOnError_Ljava_lang_Throwable_Handler:Cielo.Sdk.Order.IPrinterListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onPrintSuccess:()V:GetOnPrintSuccessHandler:Cielo.Sdk.Order.IPrinterListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onWithoutPaper:()V:GetOnWithoutPaperHandler:Cielo.Sdk.Order.IPrinterListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"";
		mono.android.Runtime.register ("Cielo.Sdk.Order.IPrinterListenerImplementor, SCEBalcaoMobile.Cielo", PrinterListenerImplementor.class, __md_methods);
	}


	public PrinterListenerImplementor ()
	{
		super ();
		if (getClass () == PrinterListenerImplementor.class)
			mono.android.TypeManager.Activate ("Cielo.Sdk.Order.IPrinterListenerImplementor, SCEBalcaoMobile.Cielo", "", this, new java.lang.Object[] {  });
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
