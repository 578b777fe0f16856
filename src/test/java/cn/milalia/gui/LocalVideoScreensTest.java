/*
 * Exercises the local recordings list, the landscape player and editor, sharing and trimming,
 * against a cache and server prepared in setUp. record() leaves a file and an info record in the
 * cache, show() turns a FakeActivity's start request into a built shell, and content() returns the
 * page's root layout by type. Work off the main thread is awaited with repeated idle() calls, each
 * a 20 ms sleep followed by draining the main looper, always with a cap on the number of rounds.
 */
package cn.milalia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.milalia.MilaLia;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.core.gui.videolist.LocalVideoDetailActivity;
import cn.milalia.core.gui.videolist.LocalVideoDetailLandPresenter;
import cn.milalia.core.gui.videolist.SrecLocalVideoItemPort;
import cn.milalia.core.gui.videolist.SrecLocalVideoLand;
import cn.milalia.core.gui.videolist.SrecLocalVideosItemLand;
import cn.milalia.core.gui.videolist.SrecLocalVideoPort;
import cn.milalia.gui.activities.ActionSheetActivity;
import cn.milalia.gui.activities.InputActivity;
import cn.milalia.gui.layouts.land.SrecLocalVideoPlayerLand;
import cn.milalia.recorder.impl.LibGDXRecorder;
import cn.milalia.recorder.impl.SrecApplicationAdapter;
import cn.milalia.stubs.server.MilaLiaServer;
import cn.milalia.uploader.biz.LocalVideoStore;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.FakeActivityShell;

import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.function.Consumer;

/** The SDK's local-video screens, each shown as the SDK shows it: a FakeActivity in the shell activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalVideoScreensTest {
	private Application app;
	/**
	 * Kept so the share test can check that the uploaded file's URL lies under this server.
	 */
	private String base;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		base = prepare();
	}

	/** A fresh cache, the server replacement, and a signed-in user; answers the server's address. */
	static String prepare() throws Exception {
		MilaLia.init(RuntimeEnvironment.getApplication(), "testkey");
		// The tests count recordings, such as exactly two after two record() calls, so the cache
		// is cleared first.
		MilaLia.clearCache();
		String base = MilaLiaServer.start();
		MilaLiaApi.setServerUrls(base, base + "/avatar/upload");
		ConfigStore.getInstance().setToken("");
		// the player and editor is for a signed-in user; a local avatar keeps it off the network
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("nickname", "player");
		user.put("avatar", "no-avatar.png");
		ConfigStore.getInstance().setSignInUser(user);
		return base;
	}

	/** Signs a new user up and in on the server replacement, whose uploads need a user. */
	static void signIn() throws Exception {
		// The remainder gives clip followed by a number from 0 to 99999, so different tests
		// usually sign up different names.
		String nickname = "clip" + System.nanoTime() % 100000;
		// Only completion is awaited; whether sign-up or sign-in succeeded is not checked here.
		call(cb -> MilaLiaApi.signUp(nickname, "secret1", cb));
		call(cb -> MilaLiaApi.signIn(nickname, "secret1", cb));
	}

	/** A recording as the recorder leaves it: the file and its info record in the cache. */
	static VideoInfoBase record() throws Exception {
		// initNew supplies the path and id. An empty file is created at that path before save()
		// writes the record, and the trim-failure test relies on that emptiness.
		VideoInfoBase video = new VideoInfoBase();
		video.initNew();
		new FileOutputStream(video.getPath()).close();
		video.save();
		return video;
	}

	/** Shows the player and editor of the newest recording, in landscape. */
	private SrecLocalVideoPlayerLand showPlayer() {
		// Set before the page is shown, so it opens as SrecLocalVideoPlayerLand.
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		InputActivity page = new InputActivity();
		// The page is handed the newest stored recording, which is the one each test has just
		// recorded.
		page.setUploader(LocalVideoStore.getLatestVideo());
		return content(show(page), SrecLocalVideoPlayerLand.class);
	}

	static void idle() throws InterruptedException {
		// The sleep lets background threads move on before the callbacks they posted are run on
		// the main looper.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void call(Consumer<RequestCallback<Object>> request) throws Exception {
		final boolean[] done = new boolean[1];
		request.accept(new RequestCallback<Object>() {
			public void onFinish() {
				done[0] = true;
			}
		});
		// Gives up after 300 rounds, about six seconds, and returns either way; callers check
		// results themselves.
		for (int i = 0; i < 300 && !done[0]; i++) {
			idle();
		}
	}

	private static int frames(String path) throws Exception {
		FileChannelWrapper in = NIOUtils.readableChannel(new File(path));
		try {
			// The total frame count comes from the MP4 video track's metadata. The finally block
			// closes the channel even when parsing throws.
			return MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta().getTotalFrames();
		} finally {
			in.close();
		}
	}

	static <T> T content(ActivityController<FakeActivityShell> shell, Class<T> type) {
		ViewGroup root = (ViewGroup) shell.get().findViewById(android.R.id.content);
		// type.cast fails right here with a ClassCastException if the page built a different
		// layout.
		return type.cast(root.getChildAt(0));
	}

	static ActivityController<FakeActivityShell> show(FakeActivity screen) {
		screen.show(RuntimeEnvironment.getApplication(), null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Builds the shell from the intent that screen.show recorded on the application, so each
		// show() call consumes exactly one start request.
		return Robolectric.buildActivity(FakeActivityShell.class, started).setup();
	}

	@Test
	public void theDetailPageOpensInTheOrientationSet() throws Exception {
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		LocalVideoDetailActivity detail = new LocalVideoDetailActivity();
		// Only the detail page's orientation and presenter are checked, so an empty VideoInfoBase
		// is enough.
		detail.videoInfo = new VideoInfoBase();
		ActivityController<FakeActivityShell> shell = show(detail);

		// The shell asks for landscape because OrientationActivity was set to landscape before
		// showing.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shell.get().getRequestedOrientation());
		// The private field p is read by reflection to check its runtime class.
		Field presenter = LocalVideoDetailActivity.class.getDeclaredField("p");
		presenter.setAccessible(true);
		assertEquals(LocalVideoDetailLandPresenter.class, presenter.get(detail).getClass());
	}

	@Test
	public void theFacadesLocalListShowsTheStoredRecordingsAndDeletesOne() throws Exception {
		VideoInfoBase first = record();
		record();
		MilaLia.showLocalVideos(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		Intent started = shadowOf(app).getNextStartedActivity();
		ActivityController<FakeActivityShell> shell = Robolectric.buildActivity(FakeActivityShell.class, started).setup();

		ListView list = content(shell, SrecLocalVideoPort.class).videoList;
		assertEquals(2, list.getAdapter().getCount());
		// Rows are picked by id rather than by position, so the test works in either order. If
		// item 0's id equals first's id, row 0 is used; otherwise row 1.
		int row = ((VideoInfoBase) list.getAdapter().getItem(0)).getId() == first.getId() ? 0 : 1;
		SrecLocalVideoItemPort item = (SrecLocalVideoItemPort) list.getAdapter().getView(row, null, list);
		// In this list the select box deletes: the row goes, the file is removed and one info
		// record remains.
		item.selectBox.performClick();

		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new File(first.getPath()).exists());
		assertTrue(VideoInfoBase.listAll().size() == 1);
	}

	@Test
	public void theFacadesLandscapeListShowsARecordingsSizeInMegabytes() throws Exception {
		RandomAccessFile file = new RandomAccessFile(record().getPath(), "rw");
		// 1536 × 1024 = 1,572,864 bytes, which is 1536 / 1024 = 1.5 in units of 1024 × 1024 bytes,
		// hence "1.5 MB".
		file.setLength(1536 * 1024);
		file.close();
		// Switches the device configuration to landscape by adding the qualifier, so the facade's
		// list shows as SrecLocalVideoLand.
		RuntimeEnvironment.setQualifiers("+land");
		MilaLia.showLocalVideos(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		Intent started = shadowOf(app).getNextStartedActivity();
		SrecLocalVideoLand sheet = content(Robolectric.buildActivity(FakeActivityShell.class, started).setup(), SrecLocalVideoLand.class);
		// The pager gets its pages after layout and posted work, so this waits up to 100 idle
		// rounds for the first page.
		for (int i = 0; i < 100 && sheet.pager.getChildCount() == 0; i++) {
			idle();
		}
		// The first page's tag is its array of cells; cells[0] is the only recording here.
		SrecLocalVideosItemLand[] cells = (SrecLocalVideosItemLand[]) sheet.pager.getChildAt(0).getTag();
		assertEquals("1.5 MB", cells[0].sizeText.getText().toString());
	}

	@Test
	public void theRecordingsSheetListsTheStoreAndDeletesOne() throws Exception {
		record();
		record();
		OrientationActivity.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		// ActionSheetActivity shows the recordings list; in portrait its root is
		// SrecLocalVideoPort.
		ListView list = content(show(new ActionSheetActivity()), SrecLocalVideoPort.class).videoList;
		assertEquals(2, list.getAdapter().getCount());

		((SrecLocalVideoItemPort) list.getAdapter().getView(0, null, list)).deleteButton.performClick();
		// The delete button removes one of the two rows and one of the two stored videos.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, LocalVideoStore.getLocalVideos().size());
	}

	@Test
	public void theLandscapeSheetShowsTheRecordingsAndOpensOneInThePlayer() throws Exception {
		record();
		record();
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		SrecLocalVideoLand sheet = content(show(new ActionSheetActivity()), SrecLocalVideoLand.class);
		for (int i = 0; i < 100 && sheet.pager.getChildCount() == 0; i++) {
			idle();
		}
		SrecLocalVideosItemLand[] cells = (SrecLocalVideosItemLand[]) sheet.pager.getChildAt(0).getTag();
		// With two recordings the page has a third cell, which stays invisible instead of being
		// removed.
		assertEquals(View.VISIBLE, cells[1].getVisibility());
		assertEquals(View.INVISIBLE, cells[2].getVisibility());

		// Tapping a cell opens the player in a new FakeActivityShell.
		cells[0].performClick();
		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(FakeActivityShell.class.getName(), player.getComponent().getClassName());
	}

	@Test
	public void theLandscapeSheetShowsASizeFrom1MBUpWithOneDecimal() throws Exception {
		RandomAccessFile file = new RandomAccessFile(record().getPath(), "rw");
		file.setLength(1536 * 1024);
		file.close();
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		SrecLocalVideoLand sheet = content(show(new ActionSheetActivity()), SrecLocalVideoLand.class);
		for (int i = 0; i < 100 && sheet.pager.getChildCount() == 0; i++) {
			idle();
		}
		SrecLocalVideosItemLand[] cells = (SrecLocalVideosItemLand[]) sheet.pager.getChildAt(0).getTag();
		assertEquals("1.5 MB", cells[0].tvSize.getText().toString());
	}

	@Test
	public void aRecordingsNewDescriptionIsSaved() throws Exception {
		record();
		OrientationActivity.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		SrecLocalVideoPort sheet = content(show(new ActionSheetActivity()), SrecLocalVideoPort.class);
		((SrecLocalVideoItemPort) sheet.videoList.getAdapter().getView(0, null, sheet.videoList)).title.performClick();
		// Clicking a row's title reveals the sheet's shared title field, and okText saves its text
		// to that recording.
		sheet.titleEdit.setText("Boss fight, no hits");
		sheet.okText.performClick();

		assertEquals("Boss fight, no hits", LocalVideoStore.getLatestVideo().getText());
	}

	@Test
	public void sharingToAPlatformUploadsToTheServerAndSharesTheLink() throws Exception {
		// Uploads need a user on the server, so a real sign-up and sign-in come before sharing.
		signIn();
		record();
		SrecLocalVideoPlayerLand player = showPlayer();
		player.controlPanel.descriptionInput.setText("My best run");
		player.controlPanel.shareButton.performClick();
		// Sharing to the first platform uploads the recording and then starts a chooser.
		player.controlPanel.platformButtons[0].performClick();

		Intent chooser = null;
		// Polls for up to 300 rounds, since the chooser starts only after the upload returns.
		for (int i = 0; i < 300 && chooser == null; i++) {
			idle();
			chooser = shadowOf(app).getNextStartedActivity();
		}
		// The chooser wraps the send intent in EXTRA_INTENT, and its text is the description, a
		// space, then the uploaded URL.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		LocalVideoStore video = LocalVideoStore.getLatestVideo();
		assertEquals("My best run", video.getText());
		assertTrue(video.getMp4Url().startsWith(base + "/files/"));
		assertEquals("My best run " + video.getMp4Url(), text);
	}

	@Test
	public void aTrimMakesTheRecordingShorter() throws Exception {
		ConfigStore.getInstance().setMinDuration(0);
		// An empty onRender makes this adapter a source of a recorder without drawing anything.
		LibGDXRecorder recorder = new SrecApplicationAdapter() {
			protected void onRender() {
			}
		}.getRecorder();
		recorder.setFrameSize(160, 128);
		recorder.start();
		// Frames are fed only after getState() reports 2, waiting up to 500 idle rounds.
		for (int i = 0; i < 500 && recorder.getState() != 2; i++) {
			idle();
		}
		for (int i = 0; i < 40; i++) {
			// getInputFrameBuffer can return null, so the loop polls every 5 ms until a buffer
			// comes back.
			ByteBuffer frame = recorder.getInputFrameBuffer();
			while (frame == null) {
				Thread.sleep(5);
				frame = recorder.getInputFrameBuffer();
			}
			recorder.offerFrame(frame);
			// Each of the 40 frames is paired with a 2940-byte audio sample, followed by a 33 ms
			// pause.
			recorder.offerSample(new byte[2940], 0, 2940);
			Thread.sleep(33);
		}
		recorder.stop();
		// stop() finishes in the background; the test waits for getState() to report 0 before
		// reading the file.
		for (int i = 0; i < 500 && recorder.getState() != 0; i++) {
			idle();
		}
		String path = LocalVideoStore.getLatestVideo().getPath();
		int recorded = frames(path);
		// The shadow retriever answers only metadata registered for a path, so the 1320 duration
		// is added for this file.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1320");

		SrecLocalVideoPlayerLand player = showPlayer();
		// The chosen range, 0 to 600, is shorter than the 1320 registered, so the trim must drop
		// frames.
		player.controlPanel.timeline.setRange(0, 600);
		player.controlPanel.trimMenu.getChildAt(0).performClick();
		// The trim rewrites the file in the background, so the frame count is polled until it
		// changes.
		for (int i = 0; i < 300 && frames(path) == recorded; i++) {
			idle();
		}
		assertTrue(frames(path) < recorded);
	}

	@Test
	public void aTrimThatFailsClosesItsProgressDialog() throws Exception {
		// an empty file, which the trim can't read
		String path = record().getPath();
		// The duration is registered so that the trim can start on the empty file and fail there.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1320");
		SrecLocalVideoPlayerLand player = showPlayer();
		player.controlPanel.timeline.setRange(0, 600);
		player.controlPanel.trimMenu.getChildAt(0).performClick();
		// Taken right after the click, so this is the dialog the trim showed.
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && progress.isShowing(); i++) {
			idle();
		}
		assertFalse(progress.isShowing());
	}
}
