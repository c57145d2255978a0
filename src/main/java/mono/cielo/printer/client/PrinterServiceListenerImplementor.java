/*
 * Relays printer-service connect and disconnect events from the Java listener interface to a
 * managed .NET peer. Loading the class registers the native methods, construction activates the
 * managed peer, and both callbacks pass straight through to native code.
 */
package mono.cielo.printer.client;

public class PrinterServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		cielo.printer.client.PrinterServiceListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onServiceConnected:(Lcielo/printer/service/IPrinterCommunicationService;)V:GetOnServiceConnected_Lcielo_printer_service_IPrinterCommunicationService_Handler:Cielo.Printer.Client.IPrinterServiceListenerInvoker, TEF.Core\n" +
			"n_onServiceDisconnected:()V:GetOnServiceDisconnectedHandler:Cielo.Printer.Client.IPrinterServiceListenerInvoker, TEF.Core\n" +
			"";
		mono.android.Runtime.register ("Cielo.Printer.Client.IPrinterServiceListenerImplementor, TEF.Core", PrinterServiceListenerImplementor.class, __md_methods);
	}


	public PrinterServiceListenerImplementor ()
	{
		super ();
		// Activation is skipped when a subclass is constructed, so this managed type name is bound
		// only to direct instances of this class.
		if (getClass () == PrinterServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Cielo.Printer.Client.IPrinterServiceListenerImplementor, TEF.Core", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onServiceConnected (cielo.printer.service.IPrinterCommunicationService service)
	{
		n_onServiceConnected (service);
	}

	private native void n_onServiceConnected (cielo.printer.service.IPrinterCommunicationService service);


	@Override
	public void onServiceDisconnected ()
	{
		n_onServiceDisconnected ();
	}

	private native void n_onServiceDisconnected ();

	/**
	 * Created on first use, it holds Java objects the managed peer asks to keep reachable;
	 * clearing empties the list but keeps it allocated.
	 */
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
