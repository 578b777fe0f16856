/*
 * Checks that a screen shown through the FakeActivity mechanism ends up in the FakeActivityShell
 * activity, that the shell takes the screen's landscape orientation, that the screen receives its
 * lifecycle calls in order, and that the result it sets reaches the FakeActivity passed to
 * showForResult. Robolectric does not launch started activities, so the test takes the recorded
 * Intent and builds the shell from it, then drives the shell's lifecycle by hand.
 */
package cn.milalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import org.robolectric.RuntimeEnvironment;

import cn.milalia.core.gui.OrientationActivity;

import com.mob.tools.FakeActivity;
import com.mob.tools.FakeActivityShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A screen shown through FakeActivity runs in the shell activity, gets its lifecycle and hands its result back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FakeActivityScreenTest {

	@Test
	public void aLandscapeScreenGetsItsLifecycleAndItsResultBack() {
		Application app = RuntimeEnvironment.getApplication();
		MilaLia.init(app, "testkey");
		// Set through a static call before the screen is created, so the landscape path,
		// onLandscapeCreate, is the one expected to run.
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		final List<String> calls = new ArrayList<String>();
		final HashMap<String, Object> answer = new HashMap<String, Object>();
		// The anonymous subclass records hook calls in the order they arrive, which the final
		// assertion compares as a whole.
		OrientationActivity screen = new OrientationActivity() {
			@Override
			protected void onLandscapeCreate() {
				calls.add("landscape create");
			}

			@Override
			public void onPause() {
				calls.add("pause");
			}

			@Override
			public void onDestroy() {
				calls.add("destroy");
			}
		};
		// The anonymous FakeActivity serves only as the receiver of the result; its onResult
		// copies the map into answer for the assertion.
		screen.showForResult(app, null, new FakeActivity() {
			@Override
			public void onResult(HashMap<String, Object> data) {
				answer.putAll(data);
			}
		});

		// Robolectric records the Intent from startActivity instead of starting anything; building
		// the shell from it reproduces the launch.
		Intent started = shadowOf(app).getNextStartedActivity();
		// setup() takes the shell through create, start and resume, which is when the screen's
		// create hook is expected to fire.
		ActivityController<FakeActivityShell> shell = Robolectric.buildActivity(FakeActivityShell.class, started).setup();
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("status", 200);
		// The result is set before finish, so it must be there by the time the shell is torn down
		// and hands it back.
		screen.setResult(result);
		screen.finish();
		shell.pause().stop().destroy();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shell.get().getRequestedOrientation());
		// The exact list means no hook may fire twice or out of order between create, pause and
		// destroy.
		assertEquals("[landscape create, pause, destroy]", calls.toString());
		assertEquals(200, answer.get("status"));
	}
}
