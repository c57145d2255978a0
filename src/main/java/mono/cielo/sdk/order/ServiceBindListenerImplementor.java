/*
 * Relays three service binding events from the Cielo SDK into managed handlers: bound, bind
 * failure with its cause, and unbound. Each goes through a native method that is registered when
 * the class loads. A new instance activates its managed counterpart, and references handed over by
 * the runtime stay reachable in a list until they are cleared.
 */
package mono.cielo.sdk.order;

public class ServiceBindListenerImplementor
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
		// Registration runs once, when the class is initialised, so the native methods are bound
		// before any callback on an instance can reach them.
		mono.android.Runtime.register ("Cielo.Sdk.Order.IServiceBindListenerImplementor, SCEBalcaoMobile.Cielo", ServiceBindListenerImplementor.class, __md_methods);
	}


	public ServiceBindListenerImplementor ()
	{
		super ();
		if (getClass () == ServiceBindListenerImplementor.class)
			mono.android.TypeManager.Activate ("Cielo.Sdk.Order.IServiceBindListenerImplementor, SCEBalcaoMobile.Cielo", "", this, new java.lang.Object[] {  });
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
	 * Clearing empties the list but keeps it allocated; if no list exists yet, it does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
