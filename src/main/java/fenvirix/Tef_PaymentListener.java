/*
 * Payment callback object whose four callbacks, onStart, onPayment, onCancel and onError, each
 * pass their arguments straight to a native method implemented by a managed peer in the Mono
 * runtime. The static block registers these native entries under the managed type name when the
 * class is initialized.
 */
package fenvirix;

public class Tef_PaymentListener
	implements
		mono.android.IGCUserPeer,
		cielo.sdk.order.payment.PaymentListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line is colon-separated: the native method name, its JNI signature, the managed
		// handler getter, and the invoker type that resolves it. The trailing empty string only
		// ends the concatenation.
		__md_methods = 
			"n_onCancel:()V:GetOnCancelHandler:Cielo.Sdk.Order.Payment.IPaymentListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onError:(Lcielo/sdk/order/payment/PaymentError;)V:GetOnError_Lcielo_sdk_order_payment_PaymentError_Handler:Cielo.Sdk.Order.Payment.IPaymentListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onPayment:(Lcielo/orders/domain/Order;)V:GetOnPayment_Lcielo_orders_domain_Order_Handler:Cielo.Sdk.Order.Payment.IPaymentListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onStart:()V:GetOnStartHandler:Cielo.Sdk.Order.Payment.IPaymentListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"";
		mono.android.Runtime.register ("EasyRen.Droid.TEF.Tef+PaymentListener, EasyRen.Android", Tef_PaymentListener.class, __md_methods);
	}


	public Tef_PaymentListener ()
	{
		super ();
		if (getClass () == Tef_PaymentListener.class)
			mono.android.TypeManager.Activate ("EasyRen.Droid.TEF.Tef+PaymentListener, EasyRen.Android", "", this, new java.lang.Object[] {  });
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


	public void onPayment (cielo.orders.domain.Order p0)
	{
		n_onPayment (p0);
	}

	private native void n_onPayment (cielo.orders.domain.Order p0);


	public void onStart ()
	{
		n_onStart ();
	}

	private native void n_onStart ();

	private java.util.ArrayList refList;
	/**
	 * Keeps objects reachable from Java on behalf of the managed side. The list is created lazily
	 * on the first add and is only ever emptied afterwards, never set back to null.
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
