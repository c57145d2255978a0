/*
 * Stand-in for androidx.appcompat's AppCompatActivity: the real AAR carries no R classes and fails at run time
 * outside an Android build. A plain Activity with the two constructors the app's peers call.
 */
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
	public AppCompatActivity ()
	{
	}

	public AppCompatActivity (int contentLayoutId)
	{
	}
}
