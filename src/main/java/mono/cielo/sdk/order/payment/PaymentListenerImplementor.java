/*
 * Delivers the stages of a Cielo payment to managed code: start, cancellation, an error object,
 * and the paid order. Each is forwarded as is to a native method that is bound under the managed
 * payment listener type when the class loads. The constructor activates the matching managed
 * object only for this exact class. The reference list lets the runtime keep related Java objects
 * reachable until it clears them.
 */
package mono.cielo.sdk.order.payment;

public class PaymentListenerImplementor
	implements
		mono.android.IGCUserPeer,
		cielo.sdk.order.payment.PaymentListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The four entries pair each private native method below with its JNI signature. Renaming
		// a method or changing a parameter type on either side breaks that binding.
		__md_methods = 
			"n_onCancel:()V:GetOnCancelHandler:Cielo.Sdk.Order.Payment.IPaymentListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onError:(Lcielo/sdk/order/payment/PaymentError;)V:GetOnError_Lcielo_sdk_order_payment_PaymentError_Handler:Cielo.Sdk.Order.Payment.IPaymentListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onPayment:(Lcielo/orders/domain/Order;)V:GetOnPayment_Lcielo_orders_domain_Order_Handler:Cielo.Sdk.Order.Payment.IPaymentListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"n_onStart:()V:GetOnStartHandler:Cielo.Sdk.Order.Payment.IPaymentListenerInvoker, SCEBalcaoMobile.Cielo\n" +
			"";
		mono.android.Runtime.register ("Cielo.Sdk.Order.Payment.IPaymentListenerImplementor, SCEBalcaoMobile.Cielo", PaymentListenerImplementor.class, __md_methods);
	}


	public PaymentListenerImplementor ()
	{
		super ();
		if (getClass () == PaymentListenerImplementor.class)
			mono.android.TypeManager.Activate ("Cielo.Sdk.Order.Payment.IPaymentListenerImplementor, SCEBalcaoMobile.Cielo", "", this, new java.lang.Object[] {  });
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
