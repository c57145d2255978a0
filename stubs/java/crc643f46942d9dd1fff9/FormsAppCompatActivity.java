/*
 * Stand-in for Xamarin.Forms' generated FormsAppCompatActivity peer (part of the Xamarin host, in no jar):
 * an AppCompatActivity with the two constructors MainActivity calls.
 */
package crc643f46942d9dd1fff9;

public class FormsAppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
	public FormsAppCompatActivity ()
	{
	}

	public FormsAppCompatActivity (int contentLayoutId)
	{
		super (contentLayoutId);
	}
}
