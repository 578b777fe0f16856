/*
 * Opens the video center in landscape and presses its settings button. It builds the settings
 * activity from the intent the center started, then clicks the More entry and the sign-out entry.
 * Once the settings activity is finishing, the next activity the center started must host the
 * landscape sign-in layout, and ConfigStore must report an empty user id.
 */
package cn.milalia.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import cn.milalia.MilaLia;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.gui.layouts.land.SrecMainLand;
import cn.milalia.gui.layouts.land.SrecSigninLand;

import com.evrenor.mistudy.R;
import com.mob.tools.FakeActivityShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signing out in the video center's settings brings the sign-in screen back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignOutToSignInTest extends VideoScreensTestBase {

	@Test
	@Config(qualifiers = "land")
	public void signOutInTheSettingsReturnsToTheSignInScreen() throws Exception {
		MilaLia.showVideoCenter(null);
		Activity center = nextShell();
		SrecMainLand main = find(center.getWindow().getDecorView(), SrecMainLand.class);
		main.settingsButton.performClick();
		final Activity settings = Robolectric.buildActivity(FakeActivityShell.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		clickText(settings.getWindow().getDecorView(), app.getString(R.string.srec_more));
		clickText(settings.getWindow().getDecorView(), app.getString(R.string.srec_signout));
		waitFor(() -> settings.isFinishing());

		Activity signin = Robolectric.buildActivity(FakeActivityShell.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		// find returns null when no sign-in layout is present, so this check then fails with a
		// NullPointerException instead of an assertion message.
		assertEquals(SrecSigninLand.class, find(signin.getWindow().getDecorView(), SrecSigninLand.class).getClass());
		assertEquals("", ConfigStore.getInstance().getUserId());
	}
}
