package cn.milalia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.milalia.MilaLia;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.core.gui.videolist.LocalVideoDetailActivity;
import cn.milalia.core.gui.videolist.LocalVideoDetailLandPresenter;
import cn.milalia.core.gui.videolist.LocalVideosActivity;
import cn.milalia.core.gui.videolist.SrecLocalVideoItemPort;
import cn.milalia.core.gui.videolist.SrecLocalVideoPort;

import com.mob.tools.FakeActivity;
import com.mob.tools.FakeActivityShell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The SDK's local-video screens, each shown as the SDK shows it: a FakeActivity in the shell activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalVideoScreensTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MilaLia.init(app, "testkey");
		MilaLia.clearCache();
	}

	/** A recording as the recorder leaves it: the file and its info record in the cache. */
	private VideoInfoBase record() throws Exception {
		VideoInfoBase video = new VideoInfoBase();
		video.initNew();
		new FileOutputStream(video.getPath()).close();
		video.save();
		return video;
	}

	private static <T> T content(ActivityController<FakeActivityShell> shell, Class<T> type) {
		ViewGroup root = (ViewGroup) shell.get().findViewById(android.R.id.content);
		return type.cast(root.getChildAt(0));
	}

	private ActivityController<FakeActivityShell> show(FakeActivity screen) {
		screen.show(app, null);
		Intent started = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(FakeActivityShell.class, started).setup();
	}

	@Test
	public void theDetailPageOpensInTheOrientationSet() throws Exception {
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		LocalVideoDetailActivity detail = new LocalVideoDetailActivity();
		detail.videoInfo = new VideoInfoBase();
		ActivityController<FakeActivityShell> shell = show(detail);

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shell.get().getRequestedOrientation());
		Field presenter = LocalVideoDetailActivity.class.getDeclaredField("p");
		presenter.setAccessible(true);
		assertEquals(LocalVideoDetailLandPresenter.class, presenter.get(detail).getClass());
	}

	@Test
	public void theLocalListShowsTheStoredRecordingsAndDeletesOne() throws Exception {
		VideoInfoBase first = record();
		record();
		OrientationActivity.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		ActivityController<FakeActivityShell> shell = show(new LocalVideosActivity());

		ListView list = content(shell, SrecLocalVideoPort.class).videoList;
		assertEquals(2, list.getAdapter().getCount());
		int row = ((VideoInfoBase) list.getAdapter().getItem(0)).getId() == first.getId() ? 0 : 1;
		SrecLocalVideoItemPort item = (SrecLocalVideoItemPort) list.getAdapter().getView(row, null, list);
		item.selectBox.performClick();

		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new File(first.getPath()).exists());
		assertTrue(VideoInfoBase.listAll().size() == 1);
	}
}
