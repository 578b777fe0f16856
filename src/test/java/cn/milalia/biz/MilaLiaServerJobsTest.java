/*
 * Runs the SDK's account and video calls through MilaLiaApi against the MilaLiaServer replacement
 * on loopback: sign-up and sign-in, upload, listing, comments and likes, a refused password and an
 * expired token. Every call goes through call(), which wraps a lambda in a RequestCallback, polls
 * the main looper until the callback fires and turns a failure into an AssertionError. The server
 * keeps its users for the life of the JVM, so each test signs up under a nickname of its own.
 */
package cn.milalia.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.milalia.MilaLia;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.stubs.server.MilaLiaServer;
import cn.milalia.uploader.biz.RequestCallback;

import com.evrenor.mistudy.R;
import com.mob.tools.utils.Hashon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** The SDK's account and video jobs through MilaLiaApi, against the server replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MilaLiaServerJobsTest {
	/**
	 * Static so that the count carries across test instances; each test gets player1, player2 and
	 * so on.
	 */
	private static int users;
	private String nickname;

	@Before
	public void setUp() throws Exception {
		MilaLia.init(RuntimeEnvironment.getApplication(), "jobskey");
		// Both tokens are cleared so that no test inherits a session from an earlier one.
		ConfigStore.getInstance().setToken("");
		ConfigStore.getInstance().setAuthToken("");
		// The base URL of the running server; the second URL given to setServerUrls is its avatar
		// upload path.
		String base = MilaLiaServer.start();
		MilaLiaApi.setServerUrls(base, base + "/avatar/upload");
		// the server lives as long as the JVM: each test signs up a user of its own
		nickname = "player" + (++users);
	}

	/** Waits for the callback on the UI thread: the result map or list, or the Throwable. */
	private static Object await(Object[] got) throws Exception {
		// Polls for up to 500 rounds of 10 ms, about 5 s, idling the main looper so that callbacks
		// posted to the UI thread run.
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got[0];
	}

	private static RequestCallback<Object> callback(final Object[] got) {
		return new RequestCallback<Object>() {
			public void onSuccess(Object result) {
				// A success with no payload is stored as "ok", because a null in slot 0 is what
				// await reads as still waiting.
				got[0] = result == null ? "ok" : result;
			}

			public void onFailure(Throwable t) {
				got[0] = t;
			}
		};
	}

	/**
	 * Lets each test pass the API call as a lambda that takes the prepared callback.
	 */
	private interface Call {
		void run(RequestCallback<Object> cb);
	}

	@SuppressWarnings("unchecked")
	private static <T> T call(Call call) throws Exception {
		Object[] got = new Object[1];
		RequestCallback<Object> cb = callback(got);
		call.run(cb);
		Object result = await(got);
		if (result instanceof Throwable) {
			// A failure becomes an AssertionError carrying the SDK's error message, so the test
			// fails with the server's error text.
			throw new AssertionError(((Throwable) result).getMessage());
		}
		// Unchecked cast to whatever the caller assigns it to; a mismatch shows up as a
		// ClassCastException at the call site.
		return (T) result;
	}

	@Test
	public void signUpThenSignInKeepsTheUserAndItsAuthToken() throws Exception {
		HashMap<String, Object> signedUp = call(cb -> MilaLiaApi.signUp(nickname, "secret1", cb));
		assertEquals(nickname, signedUp.get("nickname"));
		// Sign-up alone is expected to leave the auth token empty; only sign-in sets it.
		assertEquals("", ConfigStore.getInstance().getAuthToken());

		HashMap<String, Object> signedIn = call(cb -> MilaLiaApi.signIn(nickname, "secret1", cb));

		assertEquals(signedUp.get("id"), signedIn.get("id"));
		assertEquals(signedUp.get("id"), ConfigStore.getInstance().getUserId());
		// The auth token has to be non-empty after sign-in; its value comes from the server.
		assertFalse(ConfigStore.getInstance().getAuthToken().isEmpty());
	}

	@Test
	public void anUploadedVideoIsListedAndTakesACommentAndALike() throws Exception {
		call(cb -> MilaLiaApi.signUp(nickname, "secret1", cb));
		// The upload and the like below need a signed-in user.
		call(cb -> MilaLiaApi.signIn(nickname, "secret1", cb));
		final String vid = upload();

		HashMap<String, Object> mine = call(cb -> MilaLiaApi.getUserVideos(null, 0, 20, cb));
		assertEquals(vid, first(mine).get("id"));
		call(cb -> MilaLiaApi.commentVideo(vid, "Nice run", cb));
		call(cb -> MilaLiaApi.likeVideo(vid, cb));

		HashMap<String, Object> app = call(cb -> MilaLiaApi.getAppVideos(null, 0, 20, 1, cb));
		HashMap<String, Object> video = first(app);
		assertEquals(vid, video.get("id"));
		// One like from this user: the count is 1 and the video is marked as liked for the caller.
		assertEquals(1, video.get("likes"));
		assertEquals(true, video.get("liked"));
		HashMap<String, Object> comments = call(cb -> MilaLiaApi.getVideoComments(vid, 0, 10, cb));
		assertEquals("Nice run", first(comments).get("content"));
		// The comment is expected to carry the commenter's nickname.
		assertEquals(nickname, first(comments).get("nickname"));
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheSignInFailureTip() throws Exception {
		call(cb -> MilaLiaApi.signUp(nickname, "secret1", cb));
		Object[] got = new Object[1];
		RequestCallback<Object> cb = callback(got);
		// Names a string resource the callback is expected to show as a toast when the call fails.
		cb.setErrorRes("srec_signin_failed");

		MilaLiaApi.signIn(nickname, "secret2", cb);

		Throwable t = (Throwable) await(got);
		HashMap<String, Object> error = new Hashon().fromJson(t.getMessage());
		// The server refuses the wrong password with 403, and its own message is passed through in
		// the error JSON.
		assertEquals(403, error.get("status"));
		assertEquals("wrong nickname or password", error.get("errorMessage"));
		// The toast is expected to be the resource named in setErrorRes.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.srec_signin_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExpiredTokenIsRenewedAndTheCallSentAgain() throws Exception {
		// A token the server does not accept; the SDK is expected to get a new one and send the
		// call again, without the test seeing a failure.
		ConfigStore.getInstance().setToken("expired");

		HashMap<String, Object> info = call(cb -> MilaLiaApi.getAppInfo(null, cb));

		assertEquals("jobskey", info.get("appkey"));
		assertTrue(info.get("titles") instanceof ArrayList);
		// The stored token has to be replaced by a new, non-empty one.
		assertNotEquals("expired", ConfigStore.getInstance().getToken());
		assertFalse(ConfigStore.getInstance().getToken().isEmpty());
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> first(HashMap<String, Object> page) {
		return ((ArrayList<HashMap<String, Object>>) page.get("list")).get(0);
	}

	/** Uploads a small file through the SDK's own call and returns the video's id. */
	private static String upload() throws Exception {
		final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(file);
		// A few bytes give the upload a small, non-empty file.
		out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
		out.close();
		HashMap<String, Object> result = call(cb -> MilaLiaApi.uploadVideo(file.getPath(), null, 0, false, cb));
		// The server returns the new video's id under "vid".
		return (String) result.get("vid");
	}
}
