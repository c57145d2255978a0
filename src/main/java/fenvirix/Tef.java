/*
 * Activity whose onCreate is handled by managed code in the Mono runtime. The static block
 * registers the native method table under the managed type name, and onCreate forwards to the
 * native n_onCreate.
 */
package fenvirix;

public class Tef
	extends android.app.Activity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("EasyRen.Droid.TEF.Tef, EasyRen.Android", Tef.class, __md_methods);
	}


	public Tef ()
	{
		super ();
		// The managed peer is activated only for an instance of exactly this class; a subclass
		// instance skips this call.
		if (getClass () == Tef.class)
			mono.android.TypeManager.Activate ("EasyRen.Droid.TEF.Tef, EasyRen.Android", "", this, new java.lang.Object[] {  });
	}


	public void onCreate (android.os.Bundle p0)
	{
		n_onCreate (p0);
	}

	private native void n_onCreate (android.os.Bundle p0);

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
