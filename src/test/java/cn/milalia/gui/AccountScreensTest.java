/*
 * Drives the sign-in, sign-up, settings, password and avatar screens through the same show() calls
 * the SDK uses, then checks both the screen and the state held by the loopback server replacement.
 * setUp re-initialises the SDK, resets the stored sign-in, points the API at the server and picks
 * a fresh nickname. A page is shown against the application context. open() then pops the start
 * request that show() recorded and builds that shell, and content() hands back the page's root
 * layout. Replies are handled on the UI thread, so await() idles the main looper until the
 * expected state appears.
 */
package cn.milalia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.milalia.MilaLia;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.KeyHandlerActivity;
import cn.milalia.gui.activities.TipsActivity;
import cn.milalia.gui.layouts.land.SrecChangePasswordLand;
import cn.milalia.gui.layouts.land.SrecSigninLand;
import cn.milalia.gui.layouts.port.SrecChangePasswordPort;
import cn.milalia.gui.layouts.port.SrecProfileConfigPort;
import cn.milalia.gui.layouts.port.SrecSigninPort;
import cn.milalia.gui.layouts.port.SrecTabPhotoCrop;
import cn.milalia.stubs.server.MilaLiaServer;
import cn.milalia.uploader.biz.RequestCallback;

import com.evrenor.mistudy.R;
import com.mob.tools.FakeActivity;
import com.mob.tools.FakeActivityShell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** The SDK's account screens, each shown as the SDK shows it, against the server replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {
	/**
	 * Static, so it keeps counting across every test in the JVM: the first test signs up gamer1,
	 * the next gamer2, and so on.
	 */
	private static int users;
	private Application app;
	private String nickname;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MilaLia.init(app, "accountkey");
		// The token and the saved sign-in are reset so that a user signed in by an earlier test
		// does not carry into this one.
		ConfigStore.getInstance().setToken("");
		ConfigStore.getInstance().clearSignInInfo();
		// start() answers the loopback base address, and avatar uploads go to its /avatar/upload
		// path.
		String base = MilaLiaServer.start();
		MilaLiaApi.setServerUrls(base, base + "/avatar/upload");
		// the server lives as long as the JVM: each test signs up a user of its own
		nickname = "gamer" + (++users);
		// Portrait unless a test switches before showing a page. The orientation set here decides
		// which layout class content() returns, for example SrecSigninPort rather than
		// SrecSigninLand.
		OrientationActivity.setOrientation(Configuration.ORIENTATION_PORTRAIT);
	}

	/** Runs the UI thread until the condition holds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of idling plus a 10 ms sleep, so roughly five seconds before failing.
		// The sleep gives work off the main thread time to progress.
		for (int i = 0; i < 500; i++) {
			// Idling first runs whatever callbacks were posted, so the condition is judged only
			// after pending UI work, even when it already holds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Starts the shell activity that the last show() of a page in this context asked for. */
	private static FakeActivityShell open(Application context) {
		// getNextStartedActivity pops the next unread start request. Every show() must therefore
		// be matched by exactly one open(), or a later open() gets a stale intent.
		return open(shadowOf(context).getNextStartedActivity());
	}

	private static FakeActivityShell open(Activity context) {
		// For a page started from inside an open shell, such as the password form started from
		// settings, the request is recorded on that activity instead of on the application.
		return open(shadowOf(context).getNextStartedActivity());
	}

	private static FakeActivityShell open(Intent started) {
		// setup() takes the shell through create, start, resume and visible, so the page's view is
		// attached before the test reads it.
		return Robolectric.buildActivity(FakeActivityShell.class, started).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V content(Activity shell) {
		// The page's root view is the first child of the content frame. The unchecked cast only
		// takes effect where the caller assigns the result, so a wrong layout type fails there
		// with a ClassCastException.
		return (V) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Stands in as the caller of showForResult. It flags delivered and copies in any reply, such
	 * as status or signout; a null reply leaves only the flag.
	 */
	private static FakeActivity receiver(final HashMap<String, Object> answer) {
		return new FakeActivity() {
			@Override
			public void onResult(HashMap<String, Object> data) {
				answer.put("delivered", true);
				if (data != null) {
					answer.putAll(data);
				}
			}
		};
	}

	/** Signs up and in through the SDK's calls and waits for the answer. */
	private void signedIn(String password) throws Exception {
		// Sign-up must come first, because the sign-in uses the account it creates. call() waits
		// for each reply, but its answers are not checked here.
		call(new Object[] {"signup", nickname, password});
		call(new Object[] {"signin", nickname, password});
	}

	/** One account call; true when the server accepted it. */
	private static boolean call(Object[] what) throws Exception {
		// Holds null until one of the callbacks runs, which lets await() tell "no reply yet" apart
		// from a refusal.
		final Object[] got = new Object[1];
		RequestCallback<Object> cb = new RequestCallback<Object>() {
			public void onSuccess(Object result) {
				got[0] = true;
			}

			public void onFailure(Throwable t) {
				got[0] = false;
			}
		};
		// Anything other than signup, including every signin used here, goes to signIn.
		if ("signup".equals(what[0])) {
			MilaLiaApi.signUp((String) what[1], (String) what[2], cb);
		} else {
			MilaLiaApi.signIn((String) what[1], (String) what[2], cb);
		}
		await(() -> got[0] != null);
		return (Boolean) got[0];
	}

	private FakeActivityShell openSettings() {
		// TipsActivity shows the settings page, whose root is SrecProfileConfigPort in portrait.
		new TipsActivity().show(app, null);
		return open(app);
	}

	@Test
	public void signUpThenSignInThroughTheScreen() throws Exception {
		HashMap<String, Object> answer = new HashMap<String, Object>();
		// Shown for a result, so the receiver gets the reply when the page finishes.
		// KeyHandlerActivity shows the sign-in form.
		new KeyHandlerActivity().showForResult(app, null, receiver(answer));
		final FakeActivityShell shell = open(app);
		SrecSigninPort view = content(shell);
		// The form starts on sign-in, and this button swaps in the sign-up layout that holds the
		// nickname and confirm fields.
		view.toSignupButton.performClick();
		assertEquals(View.VISIBLE, view.signupLayout.getVisibility());
		view.nicknameEdit.setText(nickname);
		view.signupPasswordEdit.setText("secret1");
		view.confirmPasswordEdit.setText("secret1");
		view.signupButton.performClick();
		// The shell finishing is how the page ends after the server answers; only then has the
		// receiver been given the status.
		await(() -> shell.isFinishing());
		assertEquals(200, answer.get("status"));

		final HashMap<String, Object> signedIn = new HashMap<String, Object>();
		new KeyHandlerActivity().showForResult(app, null, receiver(signedIn));
		final FakeActivityShell second = open(app);
		SrecSigninPort form = content(second);
		form.accountEdit.setText(nickname);
		form.passwordEdit.setText("secret1");
		form.signinButton.performClick();
		await(() -> second.isFinishing());

		assertEquals(200, signedIn.get("status"));
		// The nickname and a non-empty user id are read from the stored sign-in, showing that the
		// reply was saved and not only delivered.
		assertEquals(nickname, ConfigStore.getInstance().getNickname());
		assertFalse(ConfigStore.getInstance().getUserId().isEmpty());
	}

	@Test
	public void anEmptyNicknameOrPasswordIsRefusedInLandscape() throws Exception {
		// Set before show() so that the landscape layout SrecSigninLand is built.
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		new KeyHandlerActivity().show(app, null);
		FakeActivityShell shell = open(app);
		SrecSigninLand view = content(shell);
		// The nickname is left empty here, and the refusal toast must already be showing when
		// performClick returns.
		view.signinPasswordEdit.setText("secret1");
		view.signinButton.performClick();
		assertEquals(app.getString(R.string.srec_signin_failed), ShadowToast.getTextOfLatestToast());
		// Cleared so the second check cannot pass on the toast from the first attempt.
		ShadowToast.reset();

		view.signinNickEdit.setText(nickname);
		// A password of only spaces must be refused just like an empty one.
		view.signinPasswordEdit.setText("  ");
		view.signinButton.performClick();
		// Runs any posted work, so a request that got through would have had its chance to finish
		// the page or store a user.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.srec_signin_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(shell.isFinishing());
		assertEquals("", ConfigStore.getInstance().getUserId());
	}

	@Test
	public void theNicknameChangeReachesTheServer() throws Exception {
		signedIn("secret1");
		// Opened only after signedIn, so the settings field shows the new user's nickname.
		SrecProfileConfigPort view = content(openSettings());
		assertEquals(nickname, view.nicknameText.getText().toString());
		final String renamed = "new" + nickname;
		view.nicknameText.setText(renamed);
		// Clicking the row sends the text now in the field. Success is reported by the
		// nickname-changed toast.
		view.nicknameRow.performClick();
		await(() -> app.getString(R.string.srec_nickname_changed).equals(ShadowToast.getTextOfLatestToast()));

		// Forgets the local user, so the sign-in with the new name below can only succeed if the
		// server stored the rename.
		ConfigStore.getInstance().clearSignInInfo();
		assertTrue(call(new Object[] {"signin", renamed, "secret1"}));
		assertEquals(renamed, ConfigStore.getInstance().getNickname());
	}

	@Test
	public void thePasswordIsChangedFromTheSettings() throws Exception {
		signedIn("secret1");
		FakeActivityShell settings = openSettings();
		SrecProfileConfigPort view = content(settings);
		// The row starts the password form from inside the settings shell, hence open(settings)
		// next.
		view.passwordRow.performClick();
		final FakeActivityShell shell = open(settings);
		SrecChangePasswordPort form = content(shell);
		form.oldPasswordEdit.setText("secret1");
		form.newPasswordEdit.setText("secret22");
		form.confirmPasswordEdit.setText("secret22");
		form.submitButton.performClick();
		await(() -> shell.isFinishing());

		assertEquals(app.getString(R.string.srec_password_changed), ShadowToast.getTextOfLatestToast());
		// The old password must now be refused and the new one accepted, checked through the API
		// rather than the screen.
		assertFalse(call(new Object[] {"signin", nickname, "secret1"}));
		assertTrue(call(new Object[] {"signin", nickname, "secret22"}));
	}

	@Test
	public void aCroppedAvatarIsUploaded() throws Exception {
		signedIn("secret1");
		FakeActivityShell settings = openSettings();
		SrecProfileConfigPort view = content(settings);
		// A tap on the avatar shows the menu of image sources, and pickButton opens the crop page
		// in its own shell.
		view.avatarView.performClick();
		assertEquals(View.VISIBLE, view.avatarMenu.getVisibility());
		view.pickButton.performClick();
		final FakeActivityShell crop = open(settings);
		// The crop page asks for an image with ACTION_GET_CONTENT through startActivityForResult,
		// which is recorded on the crop shell.
		Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// A 400 by 300 PNG is written to the cache and handed back as the picked file's Uri, the
		// way a gallery would answer.
		File photo = new File(app.getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Waits until the crop layout has replaced the page and its frame has a measured width, so
		// the crop button acts on a laid-out frame.
		await(() -> content(crop) instanceof SrecTabPhotoCrop
				&& ((SrecTabPhotoCrop) content(crop)).cropFrame.getLayoutParams().width > 0);
		((SrecTabPhotoCrop) content(crop)).btnCrop.performClick();
		await(() -> crop.isFinishing());
		// The stored avatar becomes a server URL under /files/ once the upload returns, and the
		// latest dialog must also have closed.
		await(() -> String.valueOf(ConfigStore.getInstance().getSignInUser().get("avatar")).contains("/files/"));
		await(() -> !ShadowDialog.getLatestDialog().isShowing());

		String avatar = (String) ConfigStore.getInstance().getSignInUser().get("avatar");
		// Reads the file back from the server. read must return both bytes and they must equal
		// fixed values, so the check is on what the server serves, not on local state.
		InputStream in = new URL(avatar).openStream();
		byte[] head = new byte[2];
		assertEquals(2, in.read(head));
		in.close();
		assertEquals((byte) 0xff, head[0]);
		assertEquals((byte) 0xd8, head[1]);
	}

	/** The view under root that shows the text and takes clicks. */
	private static View withText(View root, String text) {
		// A match needs the exact text and a click listener. The text is compared with
		// contentEquals so styled CharSequences compare by characters, and the listener check
		// skips labels that merely repeat a button's text.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.hasOnClickListeners()) {
			return root;
		}
		// The search is depth-first in child order, so the first match in layout order wins. It
		// returns null when nothing matches, and the caller's performClick then throws.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void signOutFromTheLandscapeSettingsClearsTheUserAndAsksToSignIn() throws Exception {
		signedIn("secret1");
		// Switched after signing in. The landscape settings page is handled as a plain View, and
		// its buttons are found by their visible text.
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		HashMap<String, Object> answer = new HashMap<String, Object>();
		new TipsActivity().showForResult(app, null, receiver(answer));
		final FakeActivityShell settings = open(app);
		View view = content(settings);
		// The more entry has to be clicked first, because the sign-out entry is clicked in the
		// same view right after it.
		withText(view, app.getString(R.string.srec_more)).performClick();
		withText(view, app.getString(R.string.srec_signout)).performClick();
		await(() -> settings.isFinishing());

		// Both effects are checked: the caller is told through the result, and ConfigStore no
		// longer holds the user id.
		assertEquals(true, answer.get("signout"));
		assertEquals("", ConfigStore.getInstance().getUserId());
	}

	@Test
	public void aLandscapePasswordChangeRefusesAMismatchThenSignsOut() throws Exception {
		signedIn("secret1");
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		HashMap<String, Object> answer = new HashMap<String, Object>();
		new TipsActivity().showForResult(app, null, receiver(answer));
		final FakeActivityShell settings = open(app);
		View view = content(settings);
		withText(view, app.getString(R.string.srec_more)).performClick();
		// Starts the landscape password form in its own shell, opened from the settings activity.
		withText(view, app.getString(R.string.srec_change_psw)).performClick();
		final FakeActivityShell shell = open(settings);
		SrecChangePasswordLand form = content(shell);
		form.oldPasswordInput.setText("secret1");
		form.newPasswordInput.setText("secret33");
		form.confirmPasswordInput.setText("secret34");
		form.submitButton.performClick();
		// The confirmation differs from the new password (secret33 versus secret34), so the form
		// refuses with this toast and stays open.
		assertEquals(app.getString(R.string.srec_psw_not_be_conf), ShadowToast.getTextOfLatestToast());
		assertFalse(shell.isFinishing());

		form.confirmPasswordInput.setText("secret33");
		form.submitButton.performClick();
		// After a successful change the settings shell itself finishes, not only the form, and it
		// reports signout to the receiver.
		await(() -> settings.isFinishing());

		assertEquals(true, answer.get("signout"));
		// The account now signs in with secret33, which shows the change reached the server.
		assertTrue(call(new Object[] {"signin", nickname, "secret33"}));
	}
}
