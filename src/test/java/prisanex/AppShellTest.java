/*
 * Starts the app's activities under Robolectric and checks the runtime calls each produces. The
 * @Before step drains calls left by earlier tests; calls() drains and formats one activity's calls
 * while asserting they all come from that activity under one type, and stageOf reads the lifecycle
 * stage. The tests cover the launcher's splash activity, MainActivity's lifecycle callbacks and
 * results, and Tef reaching RESUMED.
 */
package prisanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import fenvirix.Tef;
import java.util.ArrayList;
import java.util.Arrays;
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

	/** Handler and arguments of each call; every call comes from the activity, under the type it activated. */
	private static List<String> calls(Activity activity) {
		List<String> lines = new ArrayList<>();
		List<Runtime.Call> calls = Runtime.takeCalls();
		for (Runtime.Call call : calls) {
			System.out.println("runtime: " + call);
			assertSame(activity, call.self);
			// Every call is held to the first call's type; an empty list passes this loop
			// unchecked, leaving the list comparison to catch it.
			assertEquals(calls.get(0).type, call.type);
			// deepToString renders nested arrays, so a String[] and an int[] argument print as
			// [android.permission.CAMERA] and [0].
			lines.add(call.handler + " " + Arrays.deepToString(call.args));
		}
		return lines;
	}

	private static Stage stageOf(Activity activity) {
		return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
	}

	@Test
	public void launcherStartsSplash() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manifest; the assert ties the launcher entry to
		// SplashActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch)
				.create().start().resume();
		List<String> calls = calls(splash.get());
		System.out.println("launcher " + launch.getComponent().getClassName() + ": " + stageOf(splash.get()));
		assertEquals(List.of("Activate() []", "GetOnCreate_Landroid_os_Bundle_Handler [null]"), calls);
		assertEquals(Stage.RESUMED, stageOf(splash.get()));
	}

	@Test
	public void mainActivityLifecycleReachesRuntime() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
		// restart() runs onRestart and then onStart, which is why GetOnStartHandler is expected
		// twice.
		main.stop().restart();
		MainActivity activity = main.get();
		Intent data = new Intent("x");
		// Called directly rather than through a launched activity; RESULT_OK is -1, which is the
		// value the expected line shows.
		activity.onActivityResult(7, Activity.RESULT_OK, data);
		activity.onRequestPermissionsResult(3, new String[] { "android.permission.CAMERA" }, new int[] { 0 });
		activity.onBackPressed();

		assertEquals(List.of("Activate() []",
				"GetOnCreate_Landroid_os_Bundle_Handler [null]",
				"GetOnStartHandler []",
				"GetOnStopHandler []",
				"GetOnStartHandler []",
				"GetOnActivityResult_IILandroid_content_Intent_Handler [7, -1, " + data + "]",
				"GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler [3, [android.permission.CAMERA], [0]]",
				"GetOnBackPressedHandler []"), calls(activity));
		// The back press must still finish the activity after its runtime call is made.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tefOpens() {
		// setup() carries Tef through create, start and resume, yet only activation and onCreate
		// reach the runtime.
		ActivityController<Tef> tef = Robolectric.buildActivity(Tef.class).setup();
		assertEquals(List.of("Activate() []", "GetOnCreate_Landroid_os_Bundle_Handler [null]"), calls(tef.get()));
		assertEquals(Stage.RESUMED, stageOf(tef.get()));
	}
}
