/*
 * Drives the upload-and-share page of one recording against a local server whose base address
 * prepare() returns, using LocalVideoScreensTest's helpers to sign in, record, show pages and idle
 * the UI thread. Each test reaches the page through portraitPage or showLandscapePage, which set
 * the orientation before the page is created. It then reads what was shared through sharedText and
 * counts the user's server videos through serverVideos. Uploading and sharing, in either order and
 * either orientation, must put each recording on the server once and share its description
 * followed by its link.
 */
package cn.milalia.gui;

import static cn.milalia.gui.LocalVideoScreensTest.content;
import static cn.milalia.gui.LocalVideoScreensTest.idle;
import static cn.milalia.gui.LocalVideoScreensTest.record;
import static cn.milalia.gui.LocalVideoScreensTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.UploadProgressActivity;
import cn.milalia.gui.layouts.port.SrecMainSharePort;
import cn.milalia.uploader.biz.LocalVideoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/** The upload and share page of one recording, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadSharePageTest {

	@Test
	public void theSharePageUploadsTheRecordingOnceAndSharesItsLink() throws Exception {
		String base = LocalVideoScreensTest.prepare();
		LocalVideoScreensTest.signIn();
		LocalVideoStore video = LocalVideoStore.getUploader(record().getId());
		SrecMainSharePort share = portraitPage(video);

		share.descriptionEdit.setText("Speedrun");
		share.uploadButton.performClick();
		// Polls for up to 300 idle rounds until the upload has given the recording a link, which
		// must then lie under the server's files path.
		for (int i = 0; i < 300 && video.getMp4Url() == null; i++) {
			idle();
		}
		assertTrue(video.getMp4Url().startsWith(base + "/files/"));
		assertEquals("Speedrun", LocalVideoStore.getLatestVideo().getText());

		share.shareButton.performClick();
		// Sharing an already uploaded recording shares its description, a space and the same link.
		assertEquals("Speedrun " + video.getMp4Url(), sharedText(video));
		// an upload started again would have ended before the count
		for (int i = 0; i < 300 && video.getProgress() < 100; i++) {
			idle();
		}
		assertEquals(1, serverVideos());
	}

	@Test
	public void aNewRecordingSharedInEitherOrientationIsUploadedOnceAndSharedWithItsDescription() throws Exception {
		LocalVideoScreensTest.prepare();
		LocalVideoScreensTest.signIn();
		LocalVideoStore portrait = LocalVideoStore.getUploader(record().getId());
		SrecMainSharePort share = portraitPage(portrait);
		share.descriptionEdit.setText("Speedrun");
		// Shares without pressing upload first, so the share path must upload the recording itself
		// before sharing its link.
		share.shareButton.performClick();
		String text = sharedText(portrait);
		assertEquals("Speedrun " + portrait.getMp4Url(), text);

		VideoInfoBase recorded = record();
		recorded.setText("Boss fight");
		recorded.save();
		LocalVideoStore landscape = LocalVideoStore.getUploader(recorded.getId());
		showLandscapePage(landscape);
		text = sharedText(landscape);
		assertEquals("Boss fight " + landscape.getMp4Url(), text);
		assertEquals(2, serverVideos());
	}

	@Test
	public void theLandscapeSharePageSharesAnUploadedRecordingUnderAServerTitle() throws Exception {
		LocalVideoScreensTest.prepare();
		LocalVideoScreensTest.signIn();
		record();
		LocalVideoStore video = LocalVideoStore.getLatestVideo();
		HashMap<String, String> gameData = new HashMap<String, String>();
		gameData.put("level", "3");
		video.setAttData(gameData);
		final boolean[] uploaded = new boolean[1];
		// Uploads directly, with its own title and game data, before any page is shown; the
		// runnable only sets the flag that the loop below waits on for up to 300 idle rounds.
		video.upload(RuntimeEnvironment.getApplication(), "Level 3", new Runnable() {
			public void run() {
				uploaded[0] = true;
			}
		});
		for (int i = 0; i < 300 && !uploaded[0]; i++) {
			idle();
		}

		showLandscapePage(LocalVideoStore.getLatestVideo());
		String text = sharedText(video);
		// The shared text starts with one of two titles instead of the upload's own title,
		// followed by the link.
		assertTrue(text, text.matches("(Highlights|Newest) " + video.getMp4Url()));
	}

	/** The portrait page of the recording, once the server's titles have come. */
	private static SrecMainSharePort portraitPage(LocalVideoStore video) throws Exception {
		OrientationActivity.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		UploadProgressActivity page = new UploadProgressActivity();
		page.setUploader(video);
		SrecMainSharePort share = content(show(page), SrecMainSharePort.class);
		// The share button gets its click listener only later, and this loop waits for it for up
		// to 300 idle rounds before handing the layout back.
		for (int i = 0; i < 300 && !share.shareButton.hasOnClickListeners(); i++) {
			idle();
		}
		return share;
	}

	private static void showLandscapePage(LocalVideoStore video) {
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		UploadProgressActivity page = new UploadProgressActivity();
		page.setUploader(video);
		show(page);
	}

	/** The text that the share sheet opens with; the recording's link is checked to serve it. */
	private static String sharedText(LocalVideoStore video) throws Exception {
		Intent chooser = null;
		// Each round idles once before asking the application shadow for a started activity; after
		// 300 empty rounds the assertion below fails.
		for (int i = 0; i < 300 && chooser == null; i++) {
			idle();
			chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue("the share sheet opens", chooser != null);
		// Opens the link with a plain HTTP request and requires status 200, so the shared link
		// must be served.
		assertEquals(200, ((HttpURLConnection) new URL(video.getMp4Url()).openConnection()).getResponseCode());
		// The started intent is a chooser, and the intent that carries the text sits in its
		// EXTRA_INTENT extra.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** How many videos the signed-in user has on the server. */
	private static int serverVideos() throws Exception {
		// Asks for the first page of 20 of the signed-in user's videos; only the total field is
		// read, so the count holds beyond one page.
		HashMap<String, Object> page = VideoScreensTestBase.call(cb -> MilaLiaApi.getUserVideos(null, 0, 20, cb));
		return (Integer) page.get("total");
	}
}
