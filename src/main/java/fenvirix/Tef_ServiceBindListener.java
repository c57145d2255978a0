/*
 * Service-binding callback object. Its onServiceBound, onServiceUnbound and onServiceBoundError
 * methods each pass directly to a native method whose body lives in a managed peer, registered
 * with the Mono runtime by the static block.
 */
package fenvirix;

public class Tef_ServiceBindListener
	implements
		mono.android.IGCUserPeer,
		cielo.sdk.order.ServiceBindListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onServiceBound:()V:GetOnServiceBoundHandler:Cielo.Sdk.Order.IServiceBindListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onServiceBoundError:(Ljava/lang/Throwable;)V:GetOnServiceBoundError_Ljava_lang_Throwable_Handler:Cielo.Sdk.Order.IServiceBindListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onServiceUnbound:()V:GetOnServiceUnboundHandler:Cielo.Sdk.Order.IServiceBindListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"";
		mono.android.Runtime.register ("EasyRen.Droid.TEF.Tef+ServiceBindListener, EasyRen.Android", Tef_ServiceBindListener.class, __md_methods);
	}


	public Tef_ServiceBindListener ()
	{
		super ();
		// Activation runs only for an instance of exactly Tef_ServiceBindListener; a subclass
		// instance skips this call.
		if (getClass () == Tef_ServiceBindListener.class)
			mono.android.TypeManager.Activate ("EasyRen.Droid.TEF.Tef+ServiceBindListener, EasyRen.Android", "", this, new java.lang.Object[] {  });
	}


	public void onServiceBound ()
	{
		n_onServiceBound ();
	}

	private native void n_onServiceBound ();


	public void onServiceBoundError (java.lang.Throwable p0)
	{
		n_onServiceBoundError (p0);
	}

	private native void n_onServiceBoundError (java.lang.Throwable p0);


	public void onServiceUnbound ()
	{
		n_onServiceUnbound ();
	}

	private native void n_onServiceUnbound ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clears the held references but keeps the list object, so later adds reuse it. Before any
	 * add, refList is null and this method does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
