package prisanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import fenvirix.Tef;
import java.util.ArrayList;
import java.util.List;
import mono.android.Runtime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A1 to A3: the app's activities run through the runtime stand-in. Its A1 test is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

	@Before
	public void forgetEarlierCalls() {
		Runtime.takeCalls();
	}

	private static List<String> calls() {
		List<String> lines = new ArrayList<>();
		for (Runtime.Call call : Runtime.takeCalls())
			lines.add(call.toString());
		return lines;
	}

	private static Stage stageOf(Activity activity) {
		return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
	}

	@Test
	public void launcherStartsSplash() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch)
				.create().start().resume();
		List<String> calls = calls();
		for (String call : calls)
			System.out.println("runtime: " + call);
		System.out.println("launcher " + launch.getComponent().getClassName() + ": " + stageOf(splash.get()));
		assertEquals(List.of(
				"EasyRen.Droid.SplashActivity, EasyRen.Android Activate() []",
				"EasyRen.Droid.SplashActivity, EasyRen.Android GetOnCreate_Landroid_os_Bundle_Handler [null]"), calls);
		assertEquals(Stage.RESUMED, stageOf(splash.get()));
	}

	@Test
	public void mainActivityLifecycleReachesRuntime() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
		main.stop().restart();
		MainActivity activity = main.get();
		Intent data = new Intent("x");
		activity.onActivityResult(7, Activity.RESULT_OK, data);
		activity.onRequestPermissionsResult(3, new String[] { "android.permission.CAMERA" }, new int[] { 0 });
		activity.onBackPressed();

		String type = "EasyRen.Droid.MainActivity, EasyRen.Android ";
		assertEquals(List.of(type + "Activate() []",
				type + "GetOnCreate_Landroid_os_Bundle_Handler [null]",
				type + "GetOnStartHandler []",
				type + "GetOnStopHandler []",
				type + "GetOnStartHandler []",
				type + "GetOnActivityResult_IILandroid_content_Intent_Handler [7, -1, " + data + "]",
				type + "GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler [3, [android.permission.CAMERA], [0]]",
				type + "GetOnBackPressedHandler []"), calls());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tefOpens() {
		ActivityController<Tef> tef = Robolectric.buildActivity(Tef.class).setup();
		assertEquals(List.of("EasyRen.Droid.TEF.Tef, EasyRen.Android Activate() []",
				"EasyRen.Droid.TEF.Tef, EasyRen.Android GetOnCreate_Landroid_os_Bundle_Handler [null]"), calls());
		assertEquals(Stage.RESUMED, stageOf(tef.get()));
	}
}
