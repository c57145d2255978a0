/*
 * Stand-in for the Mono for Android runtime (the Xamarin host that runs the app's managed code, not served).
 * register() binds each "n_name:signature:handler" entry of a peer's __md_methods to a native trampoline
 * (stubs/c/monostub.c). A call is recorded here with its managed type, handler and arguments; then the Java
 * superclass method of the same name runs, as a managed override that only calls its base would.
 */
package mono.android;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Runtime {

	/** One call that reached the runtime: a bound native method, or an activation. */
	public static final class Call {
		public final String type, handler;
		public final Object self;
		public final Object[] args;

		Call (String type, String handler, Object self, Object[] args)
		{
			this.type = type;
			this.handler = handler;
			this.self = self;
			this.args = args;
		}

		@Override
		public String toString ()
		{
			return type + " " + handler + " " + Arrays.deepToString (args);
		}
	}

	private static final List<Call> calls = new ArrayList<Call> ();

	static {
		// The JVM loads a native library file into one class loader only: each loader gets its own copy.
		try {
			File copy = File.createTempFile ("monostub", ".so");
			copy.deleteOnExit ();
			Files.copy (new File (System.getProperty ("monostub.lib", "target/libmonostub.so")).toPath (),
					copy.toPath (), StandardCopyOption.REPLACE_EXISTING);
			System.load (copy.getAbsolutePath ());
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError (e);
		}
	}

	public static synchronized void register (String managedType, Class nativeClass, String methods)
	{
		registerNatives (managedType, nativeClass, methods);
	}

	private static native void registerNatives (String managedType, Class nativeClass, String methods);

	static void called (String type, String handler, Object self, Object[] args)
	{
		synchronized (calls) {
			calls.add (new Call (type, handler, self, args));
		}
	}

	/** The calls recorded so far, oldest first; the list is emptied. */
	public static List<Call> takeCalls ()
	{
		synchronized (calls) {
			List<Call> taken = new ArrayList<Call> (calls);
			calls.clear ();
			return taken;
		}
	}
}
