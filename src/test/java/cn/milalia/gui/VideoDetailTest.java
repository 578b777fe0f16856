/*
 * Uploads a video and comments on it through the API, then shows its portrait detail page, opens
 * the comments tab and checks that the comment is listed. It then likes the video and sends a new
 * comment from the page's bottom bar, waiting for each to show on the page. Both are then
 * confirmed through the server's detail and comment queries.
 */
package cn.milalia.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.view.inputmethod.EditorInfo;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.port.VideoDetailPage;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPort;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem4;

import com.evrenor.mistudy.R;
import com.mob.tools.utils.ResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** A video's detail page shows its comments and sends a like and a new comment to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoDetailTest extends VideoScreensTestBase {

	@Test
	public void aVideoOpensItsDetailWithCommentsAndTakesALikeAndAComment() throws Exception {
		final String vid = upload();
		call(cb -> MilaLiaApi.commentVideo(vid, "First!", cb));
		OrientationActivity.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		VideoDetailPage page = new VideoDetailPage();
		page.setVideoId(vid);
		final Activity shell = show(page);
		final SrecVideoDetailsPort details = find(shell.getWindow().getDecorView(), SrecVideoDetailsPort.class);
		waitFor(() -> details.infoView.list.getAdapter() != null);

		clickText(details.infoView, app.getString(R.string.srec_comments));
		// the header, the tab bar's row, the likes and one comment
		waitFor(() -> details.infoView.adapter.getCount() == 4);
		SrecVideoDetailsPortBodyListItem4 comment = (SrecVideoDetailsPortBodyListItem4)
				details.infoView.adapter.getView(3, null, details.infoView.list);
		assertEquals("First!", comment.tvContent.getText().toString());

		details.bottomBar.likeButton.performClick();
		final int liked = ResHelper.getBitmapRes(app, "srec_video_detail_like");
		// The like shows as the button's background drawable being created from the liked bitmap
		// resource, which ResHelper looks up by name.
		waitFor(() -> shadowOf(details.bottomBar.likeButton.getBackground()).getCreatedFromResId() == liked);
		details.bottomBar.commentInput.setText("Nice run");
		// Sending goes through the editor action for IME send, the same path a keyboard's send key
		// takes; the list then grows by one row to 5.
		details.bottomBar.commentInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> details.infoView.adapter.getCount() == 5);

		HashMap<String, Object> detail = call(cb -> MilaLiaApi.getVideoDetail(vid, cb));
		assertEquals(true, detail.get("liked"));
		HashMap<String, Object> comments = call(cb -> MilaLiaApi.getVideoComments(vid, 0, 10, cb));
		// The total counts the comment sent through the API and the one sent from the page.
		assertEquals(2, comments.get("total"));
	}
}
