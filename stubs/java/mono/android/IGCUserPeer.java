/*
 * Stand-in for the Mono for Android runtime's IGCUserPeer (part of the Xamarin host, not served):
 * the two members every generated Java peer implements.
 */
package mono.android;

public interface IGCUserPeer {
	void monodroidAddReference (Object obj);
	void monodroidClearReferences ();
}
