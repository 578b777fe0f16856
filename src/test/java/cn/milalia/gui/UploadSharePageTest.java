package cn.milalia.gui;

import static cn.milalia.gui.LocalVideoScreensTest.content;
import static cn.milalia.gui.LocalVideoScreensTest.idle;
import static cn.milalia.gui.LocalVideoScreensTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.UploadProgressActivity;
import cn.milalia.gui.layouts.port.SrecMainSharePort;
import cn.milalia.uploader.biz.LocalVideoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The upload and share page of one recording, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadSharePageTest {

	@Test
	public void theSharePageUploadsTheRecordingAndSharesItsLink() throws Exception {
		String base = LocalVideoScreensTest.prepare();
		LocalVideoScreensTest.signIn();
		LocalVideoScreensTest.record();
		LocalVideoStore video = LocalVideoStore.getLatestVideo();
		OrientationActivity.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		UploadProgressActivity page = new UploadProgressActivity();
		page.setUploader(video);
		SrecMainSharePort share = content(show(page), SrecMainSharePort.class);
		for (int i = 0; i < 300 && !share.uploadButton.hasOnClickListeners(); i++) {
			idle();
		}

		share.descriptionEdit.setText("Speedrun");
		share.uploadButton.performClick();
		for (int i = 0; i < 300 && video.getMp4Url() == null; i++) {
			idle();
		}
		assertTrue(video.getMp4Url().startsWith(base + "/files/"));
		assertEquals("Speedrun", LocalVideoStore.getLatestVideo().getText());

		share.shareButton.performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertEquals("Speedrun " + video.getMp4Url(), text);
	}

	@Test
	public void theLandscapeSharePageSharesAnUploadedRecordingUnderAServerTitle() throws Exception {
		LocalVideoScreensTest.prepare();
		LocalVideoScreensTest.signIn();
		LocalVideoScreensTest.record();
		LocalVideoStore video = LocalVideoStore.getLatestVideo();
		HashMap<String, String> gameData = new HashMap<String, String>();
		gameData.put("level", "3");
		video.setAttData(gameData);
		final boolean[] uploaded = new boolean[1];
		video.upload(RuntimeEnvironment.getApplication(), "Level 3", new Runnable() {
			public void run() {
				uploaded[0] = true;
			}
		});
		for (int i = 0; i < 300 && !uploaded[0]; i++) {
			idle();
		}

		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		UploadProgressActivity page = new UploadProgressActivity();
		page.setUploader(LocalVideoStore.getLatestVideo());
		show(page);
		Intent chooser = null;
		for (int i = 0; i < 300 && chooser == null; i++) {
			idle();
			chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.matches("(Highlights|Newest) " + video.getMp4Url()));
	}
}
