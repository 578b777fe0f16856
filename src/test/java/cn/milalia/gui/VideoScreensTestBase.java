/*
 * Before every test of a subclass, initialises the SDK, overwrites the stored tokens and starts
 * the server replacement. It then points the API at the server's base address and signs a new user
 * up and in. Subclasses use call to run API requests synchronously and upload to put a 65-second
 * recording on the server. show or nextShell give a page's shell activity laid out at a fixed
 * size, and waitFor, find and clickText wait on and work with the view tree.
 */
package cn.milalia.gui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.milalia.MilaLia;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.stubs.server.MilaLiaServer;
import cn.milalia.uploader.biz.LocalVideoStore;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.FakeActivityShell;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** Signs a new user up and in on the SDK's server replacement; shows SDK screens in their shell activity. */
public abstract class VideoScreensTestBase {
	/**
	 * Static so it keeps counting across the tests of one run, giving each test its own nickname:
	 * viewer1, viewer2 and so on.
	 */
	private static int users;
	protected Application app;
	protected String nickname;
	protected String userId;

	@Before
	public void signUpAndIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MilaLia.init(app, "videokey");
		// ConfigStore is a singleton, so the tokens of an earlier test's user are overwritten
		// before this one signs in.
		ConfigStore.getInstance().setToken("");
		ConfigStore.getInstance().setAuthToken("");
		String base = MilaLiaServer.start();
		MilaLiaApi.setServerUrls(base, base + "/avatar/upload");
		nickname = "viewer" + (++users);
		call(cb -> MilaLiaApi.signUp(nickname, "secret1", cb));
		HashMap<String, Object> user = call(cb -> MilaLiaApi.signIn(nickname, "secret1", cb));
		userId = (String) user.get("id");
	}

	protected interface Call {
		void run(RequestCallback<Object> cb);
	}

	/** Runs one API call and waits for its result on the UI thread. */
	@SuppressWarnings("unchecked")
	protected static <T> T call(Call call) throws Exception {
		final Object[] got = new Object[1];
		call.run(new RequestCallback<Object>() {
			public void onSuccess(Object result) {
				// A null result is stored as "ok" so that the wait below can tell a successful
				// call without a result from no answer yet.
				got[0] = result == null ? "ok" : result;
			}

			public void onFailure(Throwable t) {
				got[0] = t;
			}
		});
		waitFor(() -> got[0] != null);
		if (got[0] instanceof Throwable) {
			throw new AssertionError(((Throwable) got[0]).getMessage());
		}
		// Unchecked: T is whatever the caller assigns the result to, so a wrong type fails with a
		// ClassCastException at the caller.
		return (T) got[0];
	}

	/** The description of the recordings that upload() puts on the server; they last 65 s. */
	protected static final String DESCRIPTION = "Boss fight, no hits";

	/** Uploads a new recording of the signed-in user through the upload module and returns the video's id. */
	protected String upload() throws Exception {
		LocalVideoStore video = LocalVideoStore.getUploader(LocalVideoScreensTest.record().getId());
		// Registers a 65000 ms duration for the recording's file with the metadata shadow,
		// matching the 65 s that VideoCenterTest expects on a row.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
		video.upload(app, DESCRIPTION, () -> { });
		// Waits until the upload has a server video id; the completion runnable does nothing.
		waitFor(() -> video.getVid() != null);
		return video.getVid();
	}

	/** Shows the page as FakeActivity does and gives the shell activity that hosts it, laid out. */
	protected Activity show(FakeActivity page) {
		page.show(app, null);
		return nextShell();
	}

	/** The shell activity of the page started last, laid out. */
	protected Activity nextShell() {
		// Takes the next started intent not yet consumed from the application shadow; setup takes
		// the shell through create, start and resume.
		Activity shell = Robolectric.buildActivity(FakeActivityShell.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		layout(shell);
		return shell;
	}

	protected static void layout(Activity shell) {
		View root = shell.getWindow().getDecorView();
		// 2 is Configuration.ORIENTATION_LANDSCAPE, so landscape measures exactly 1920 by 1080 and
		// portrait 1080 by 1920, giving views real sizes and positions.
		boolean land = shell.getResources().getConfiguration().orientation == 2;
		root.measure(View.MeasureSpec.makeMeasureSpec(land ? 1920 : 1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(land ? 1080 : 1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
	}

	/** Idles the UI thread until the condition holds (the server answers on its own thread). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of a 10 ms sleep and a main-looper idle, about 5 s; the condition is
		// checked once more after the loop, so a late success still passes.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.call());
	}

	/** The first view of the type in the tree, or null. */
	protected static <V extends View> V find(View view, Class<V> type) {
		// Depth-first with the parent before its children, so the view itself counts and the
		// earliest match in tree order wins.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the first TextView in the tree that shows this text. */
	protected static void clickText(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The loop keeps going after a match, so every TextView showing the text is
				// clicked, not only the first.
				clickText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** True when a TextView in the tree shows exactly this text. */
	protected static boolean showsText(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
