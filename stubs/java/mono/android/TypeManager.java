/*
 * Stand-in for the Mono for Android runtime's TypeManager (part of the Xamarin host, not served):
 * activating a managed peer is only recorded in Runtime's call list.
 */
package mono.android;

public class TypeManager {
	public static void Activate (String typeName, String sig, Object instance, Object[] parameterList)
	{
		Runtime.called (typeName, "Activate(" + sig + ")", instance, parameterList);
	}
}
