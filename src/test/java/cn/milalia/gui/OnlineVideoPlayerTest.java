/*
 * Uploads a video and posts a comment through the API, then opens VideoPlayerActivity for that id
 * in landscape and works its overlay: the comment list, a like and a new comment. The screen loads
 * from the loopback server asynchronously, so each step waits until the views or list items exist.
 * The like is confirmed through getVideoDetail rather than through the screen.
 */
package cn.milalia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.VideoPlayerActivity;
import cn.milalia.gui.layouts.land.SrecOnlineVideoCommentsLand;

import com.evrenor.mistudy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The landscape player shows a video with its author, opens its comments and takes a like and a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "land")
public class OnlineVideoPlayerTest extends VideoScreensTestBase {

	@Test
	public void aVideoOpensInThePlayerWithItsCommentsAndTakesALikeAndAComment() throws Exception {
		final String vid = upload();
		// Posted before the player opens, so the comments panel finds it as its only item.
		call(cb -> MilaLiaApi.commentVideo(vid, "First!", cb));
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		VideoPlayerActivity player = new VideoPlayerActivity();
		player.setVideoId(vid);
		final Activity shell = show(player);
		waitFor(() -> find(shell.getWindow().getDecorView(), SrecOnlineVideoCommentsLand.class) != null);
		View root = shell.getWindow().getDecorView();
		// The author line is the srec_by_x string filled with the uploader's nickname.
		assertTrue(showsText(root, app.getString(R.string.srec_by_x, nickname)));

		// the overlay's comment button (view id 8) opens the comments
		root.findViewById(8).performClick();
		SrecOnlineVideoCommentsLand comments = find(root, SrecOnlineVideoCommentsLand.class);
		final ListView list = find(comments, ListView.class);
		// The adapter may report a row before its data is in, so the item itself must also be
		// non-null.
		waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
		assertEquals("First!", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("content"));

		root.findViewById(7).performClick(); // like
		find(comments, EditText.class).setText("Nice run");
		clickText(comments, app.getString(R.string.srec_ok));
		// A newly posted comment is expected at position 0, ahead of First!.
		waitFor(() -> ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("content").equals("Nice run"));

		// Here call returns the reply, a detail map whose liked flag shows that the like reached
		// the server.
		HashMap<String, Object> detail = call(cb -> MilaLiaApi.getVideoDetail(vid, cb));
		assertEquals(true, detail.get("liked"));
	}
}
