/*
 * Forwards purchase validation results from the Cielo SDK to managed code. It passes either the
 * error message and code or the validated purchase straight to native methods that are bound when
 * the class loads. Construction activates the managed peer, and added references are held until
 * they are cleared.
 */
package mono.cielo.sdk.order;

public class PurchaseValidationListenerImplementor
	implements
		mono.android.IGCUserPeer,
		cielo.sdk.order.PurchaseValidationListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onError:(Ljava/lang/String;I)V:GetOnError_Ljava_lang_String_IHandler:Cielo.Sdk.Order.IPurchaseValidationListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onSuccess:(Lcielo/orders/domain/Purchase;)V:GetOnSuccess_Lcielo_orders_domain_Purchase_Handler:Cielo.Sdk.Order.IPurchaseValidationListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"";
		mono.android.Runtime.register ("Cielo.Sdk.Order.IPurchaseValidationListenerImplementor, SCEBalcaoMobile.Cielo", PurchaseValidationListenerImplementor.class, __md_methods);
	}


	public PurchaseValidationListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class activates its managed peer here. A subclass skips
		// this step so that its own constructor can activate the type it maps to.
		if (getClass () == PurchaseValidationListenerImplementor.class)
			mono.android.TypeManager.Activate ("Cielo.Sdk.Order.IPurchaseValidationListenerImplementor, SCEBalcaoMobile.Cielo", "", this, new java.lang.Object[] {  });
	}


	public void onError (java.lang.String p0, int p1)
	{
		n_onError (p0, p1);
	}

	private native void n_onError (java.lang.String p0, int p1);


	public void onSuccess (cielo.orders.domain.Purchase p0)
	{
		n_onSuccess (p0);
	}

	private native void n_onSuccess (cielo.orders.domain.Purchase p0);

	private java.util.ArrayList refList;
	/**
	 * The list is created on first use, so a peer that never stores a reference allocates nothing.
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
