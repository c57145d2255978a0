/*
 * Passes the outcome of a Cielo order cancellation to managed code: a user cancel, a payment error
 * object, or the resulting order on success. Each is forwarded unchanged to a native method. The
 * static initializer binds those methods to their managed handlers, and the constructor activates
 * the managed peer. The reference list holds objects the managed side must keep alive.
 */
package mono.cielo.sdk.order.cancellation;

public class CancellationListenerImplementor
	implements
		mono.android.IGCUserPeer,
		cielo.sdk.order.cancellation.CancellationListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCancel:()V:GetOnCancelHandler:Cielo.Sdk.Order.Cancellation.ICancellationListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onError:(Lcielo/sdk/order/payment/PaymentError;)V:GetOnError_Lcielo_sdk_order_payment_PaymentError_Handler:Cielo.Sdk.Order.Cancellation.ICancellationListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onSuccess:(Lcielo/orders/domain/Order;)V:GetOnSuccess_Lcielo_orders_domain_Order_Handler:Cielo.Sdk.Order.Cancellation.ICancellationListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"";
		mono.android.Runtime.register ("Cielo.Sdk.Order.Cancellation.ICancellationListenerImplementor, SCEBalcaoMobile.Cielo", CancellationListenerImplementor.class, __md_methods);
	}


	public CancellationListenerImplementor ()
	{
		super ();
		// The empty signature string and the empty argument array match this parameterless
		// constructor.
		if (getClass () == CancellationListenerImplementor.class)
			mono.android.TypeManager.Activate ("Cielo.Sdk.Order.Cancellation.ICancellationListenerImplementor, SCEBalcaoMobile.Cielo", "", this, new java.lang.Object[] {  });
	}


	public void onCancel ()
	{
		n_onCancel ();
	}

	private native void n_onCancel ();


	public void onError (cielo.sdk.order.payment.PaymentError p0)
	{
		n_onError (p0);
	}

	private native void n_onError (cielo.sdk.order.payment.PaymentError p0);


	/**
	 * Whatever reaches this method, including null, is passed through without any check.
	 */
	public void onSuccess (cielo.orders.domain.Order p0)
	{
		n_onSuccess (p0);
	}

	private native void n_onSuccess (cielo.orders.domain.Order p0);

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
