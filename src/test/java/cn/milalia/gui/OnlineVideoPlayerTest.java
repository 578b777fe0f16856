package cn.milalia.gui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.VideoPlayerActivity;
import cn.milalia.gui.layouts.land.SrecOnlineVideoPlayerLand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The landscape player loads a video's detail from the server and shows it with its author. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "land")
public class OnlineVideoPlayerTest extends VideoScreensTestBase {

	@Test
	public void aVideoOpensInThePlayerWithItsAuthor() throws Exception {
		String vid = upload();
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		VideoPlayerActivity player = new VideoPlayerActivity();
		player.setVideoId(vid);

		final Activity shell = show(player);
		waitFor(() -> find(shell.getWindow().getDecorView(), SrecOnlineVideoPlayerLand.class) != null);

		assertTrue(showsText(shell.getWindow().getDecorView(), "by " + nickname));
	}
}
