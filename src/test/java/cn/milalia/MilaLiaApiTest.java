/*
 * Runs the SDK's sign-in against a local HttpServer that plays the server side of the protocol.
 * Each request body is checked against its CRC32 hash header and the app key header, then
 * decrypted with AES-128 keyed by the MD5 of a key: a fixed string for /token, and for every later
 * request the duid the client sent with its token request. Answers are encrypted the same way. The
 * tests then check the order of requests, where the callback runs, what is saved in ConfigStore,
 * and how a status other than 200 becomes an error.
 */
package cn.milalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.uploader.biz.RequestCallback;

import com.evrenor.mistudy.R;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.Hashon;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The SDK's requests through MilaLiaApi's protocol: AES with the device id, CRC32 hash, token, UI-thread callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MilaLiaApiTest {
	private HttpServer server;
	/**
	 * Paths in arrival order, so a test can check that /token came before the login call.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * Learned from the /token request and used as the key for every later request, so a call
	 * reaching the server before /token cannot be decrypted.
	 */
	private String duid;
	/**
	 * Status for non-token answers; the default 200 means success, and a test can change it before
	 * signing in.
	 */
	private int loginStatus = 200;

	@Before
	public void setUp() throws Exception {
		MilaLia.init(RuntimeEnvironment.getApplication(), "testkey");
		// the SDK's settings live in a process-wide store: each test starts without a token
		ConfigStore.getInstance().setToken("");
		// Port 0 lets the OS pick a free port on loopback; the chosen port is read back when the
		// base URL is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					answer(ex);
				} catch (Exception e) {
					// HttpHandler.handle declares only IOException, so the checked exceptions from
					// answer are rethrown unchecked.
					throw new RuntimeException(e);
				}
			}
		});
		server.start();
		MilaLiaApi.setServerUrls("http://127.0.0.1:" + server.getAddress().getPort(), null);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Decrypts the request, checks its hash and keys, and answers encrypted as the protocol wants. */
	private void answer(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		paths.add(path);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1 at end of stream, or 0.
		for (int n = in.read(buf); n > 0; n = in.read(buf)) {
			body.write(buf, 0, n);
		}
		byte[] data = body.toByteArray();
		// The hash header has to equal the CRC32 of the still-encrypted body bytes.
		assertEquals(Data.CRC32(data), ex.getRequestHeaders().getFirst("hash"));
		assertEquals("testkey", ex.getRequestHeaders().getFirst("appkey"));
		// The /token exchange uses a fixed key because no duid is known yet.
		String key = path.equals("/token") ? "TOKEN_KEY_PLACEHOLDER" : duid;
		HashMap<String, Object> req = new Hashon().fromJson(new String(Data.AES128Decode(Data.rawMD5(key), data), "utf-8"));
		HashMap<String, Object> resp = new HashMap<String, Object>();
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (path.equals("/token")) {
			// The duid that later requests must be encrypted with.
			duid = (String) req.get("duid");
			result.put("token", "tok-1");
			resp.put("status", 200);
		} else {
			// Every later call must carry the token issued by the /token answer.
			assertEquals("tok-1", ex.getRequestHeaders().getFirst("token"));
			HashMap<String, Object> user = new HashMap<String, Object>();
			// Values are derived from the request so the test can trace them: nickname "gamer"
			// gives id "u-gamer", password "secret1" gives authtoken "auth-secret1".
			user.put("id", "u-" + req.get("nickname"));
			user.put("nickname", req.get("nickname"));
			result.put("authtoken", "auth-" + req.get("password"));
			result.put("user", user);
			// Only this status changes with loginStatus; the token answer is always 200.
			resp.put("status", loginStatus);
		}
		resp.put("result", result);
		// The response is encrypted with the same key as the request it answers.
		byte[] out = Data.AES128Encode(Data.rawMD5(key), new Hashon().fromHashMap(resp));
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Object[] signIn(String nick, String pwd) throws Exception {
		// Slot 0 holds the user map or the Throwable, slot 1 whether the callback ran on the main
		// looper.
		final Object[] got = new Object[2];
		MilaLiaApi.signIn(nick, pwd, new RequestCallback<HashMap<String, Object>>() {
			public void onSuccess(HashMap<String, Object> user) {
				got[0] = user;
				got[1] = Looper.myLooper() == Looper.getMainLooper();
			}

			public void onFailure(Throwable t) {
				got[0] = t;
				got[1] = Looper.myLooper() == Looper.getMainLooper();
			}
		});
		// Polls for up to 500 rounds of 10 ms, about 5 s, idling the main looper each time so
		// callbacks posted to the UI thread actually run.
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got;
	}

	@Test
	public void signInFetchesATokenThenSignsInAndCallsBackOnTheUiThread() throws Exception {
		Object[] got = signIn("gamer", "secret1");

		assertEquals(true, got[1]);
		assertEquals("gamer", ((HashMap<?, ?>) got[0]).get("nickname"));
		// Exactly two requests in this order: a fresh token first, then the login call.
		assertEquals("[/token, /user/login/v2]", paths.toString());
		// Both values come from the server's answer for "gamer" and "secret1", as derived in
		// answer.
		assertEquals("auth-secret1", ConfigStore.getInstance().getAuthToken());
		assertEquals("u-gamer", ConfigStore.getInstance().getUserId());
	}

	@Test
	public void aStatusOtherThan200FailsWithTheDescriptionOfItsCode() throws Exception {
		// The token request still succeeds; only the login answer carries 422.
		loginStatus = 422;

		Object[] got = signIn("gamer", "secret1");

		assertEquals(true, got[1]);
		assertTrue(got[0] instanceof Throwable);
		// The failure message is expected to be JSON holding the server status and a description.
		HashMap<String, Object> error = new Hashon().fromJson(((Throwable) got[0]).getMessage());
		assertEquals(422, error.get("status"));
		assertNotNull(error.get("description"));
		// The description is expected to be the app string resource for code 422.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.srec_error_desc_422), error.get("description"));
	}
}
