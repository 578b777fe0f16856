/*
 * Opens the video center through the MilaLia facade after uploading one or two recordings, finds
 * its layout in the shell activity and waits for the server's data to fill the list and the
 * banner. The portrait test also checks that a downward drag refreshes the list only when it
 * starts below the banner. The landscape test checks that videos come as rows of cells.
 */
package cn.milalia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.milalia.MilaLia;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.components.port.VideoListAdapter2;
import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.land.SrecMainLand;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;
import cn.milalia.gui.layouts.port.SrecMainPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The facade's video center lists the server's videos, newest first, under the banner of its orientation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCenterTest extends VideoScreensTestBase {

	@Test
	public void inPortraitTheOnlineTabListsTheVideosUnderTheBannerAndAPullBringsANewOne() throws Exception {
		String vid = upload();
		MilaLia.showVideoCenter(null);
		final Activity shell = nextShell();
		SrecMainPort main = find(shell.getWindow().getDecorView(), SrecMainPort.class);

		main.pullTab.performClick();
		final ListView list = find(main.pullSection, ListView.class);
		final VideoListAdapter2 adapter = (VideoListAdapter2) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The newest upload is expected at position 1 of the wrapped adapter, so the wait is for
		// more than one item.
		waitFor(() -> adapter.getCount() > 1);
		// Laid out again once data has come, before the banner is looked up inside the list.
		layout(shell);
		final SrecGallery banner = find(list, SrecGallery.class);
		waitFor(() -> banner.getChildCount() > 0);

		assertEquals(vid, adapter.getItemData(1).get("id"));
		SrecVideoListItemPort row = (SrecVideoListItemPort) adapter.getView(1, null, list);
		assertEquals(DESCRIPTION, row.title.getText().toString());
		assertEquals(MilaLiaApi.formatTime(65), row.duration.getText().toString());
		assertEquals("3", ((HashMap<?, ?>) banner.getChildAt(0).getTag()).get("bannerid"));

		final String second = upload();
		SrecPullToRefreshHeader header = find(main.pullSection, SrecPullToRefreshHeader.class);
		layout(shell);
		int[] bannerAt = new int[2], sectionAt = new int[2];
		banner.getLocationInWindow(bannerAt);
		main.pullSection.getLocationInWindow(sectionAt);
		// The banner's bottom edge in the pull section's coordinates: for a banner at window y
		// 300, a section at y 200 and a banner 400 high, this gives 300 - 200 + 400 = 500.
		float bannerBottom = bannerAt[1] - sectionAt[1] + banner.getHeight();
		// a drag that starts on the banner is the banner's own: no refresh starts
		drag(main.pullSection, bannerBottom - 20);
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(vid, adapter.getItemData(1).get("id"));

		// Started 20 px below the banner, the same drag opens the header, and the refresh brings
		// the second upload to position 1.
		drag(main.pullSection, bannerBottom + 20);
		assertTrue(header.getLayoutParams().height > 0);
		waitFor(() -> second.equals(adapter.getItemData(1).get("id")));
		// the pull has ended: its header is folded away again
		assertEquals(0, header.getLayoutParams().height);
	}

	/** A finger put down at y, dragged far down and lifted. */
	private static void drag(View view, float y) {
		// A down at y, a 20 px move, then a move to y + 1500 and a lift there; the events are 50
		// ms apart, at the horizontal middle of the view, all with down time 0.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] ys = {y, y + 20, y + 1500, y + 1500};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(0, i * 50, actions[i], view.getWidth() / 2, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheVideosArePagedUnderTheBanner() throws Exception {
		String vid = upload();
		MilaLia.showVideoCenter(null);
		Activity shell = nextShell();
		final SrecMainLand main = find(shell.getWindow().getDecorView(), SrecMainLand.class);

		waitFor(() -> main.videoList.getChildCount() > 0 && main.bannerGallery.getChildCount() > 0);

		// Each landscape list row keeps its array of cells as its tag, and each cell keeps its
		// video's data map as its own tag.
		SrecVideoListItemLand[] cells = (SrecVideoListItemLand[]) main.videoList.getChildAt(0).getTag();
		assertEquals(vid, ((HashMap<?, ?>) cells[0].getTag()).get("id"));
		assertEquals("4", ((HashMap<?, ?>) main.bannerGallery.getChildAt(0).getTag()).get("bannerid"));
	}
}
