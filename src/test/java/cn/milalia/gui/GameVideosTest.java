/*
 * Uploads one video through the shared base, opens the game page with MilaLia.showGameVideos, and
 * checks that the game's name heads the page with the uploaded video after it. Both orientations
 * fill in after the page appears, so each test waits on the adapter or the pager before asserting.
 */
package cn.milalia.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.milalia.MilaLia;
import cn.milalia.gui.components.port.VideoListAdapter;
import cn.milalia.gui.layouts.land.SrecMyProfileLand;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;
import cn.milalia.gui.layouts.port.SrecGameInfoPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The facade's game page lists that game's videos under its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameVideosTest extends VideoScreensTestBase {

	@Test
	public void inPortraitTheGamesVideosAreListedUnderItsName() throws Exception {
		String vid = upload();
		MilaLia.showGameVideos("Space Run", null, null, "videokey", null);
		Activity shell = nextShell();
		ListView list = find(shell.getWindow().getDecorView(), ListView.class);
		// The list's adapter is a HeaderViewListAdapter, and unwrapping it reaches
		// VideoListAdapter, whose item 0 is the game header and item 1 the first video.
		final VideoListAdapter videos = (VideoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

		// More than one item means the header plus at least one loaded video.
		waitFor(() -> videos.getCount() > 1);

		SrecGameInfoPort game = (SrecGameInfoPort) videos.getView(0, null, list);
		assertEquals("Space Run", game.nameView.getText().toString());
		assertEquals(vid, ((HashMap<?, ?>) videos.getItem(1)).get("id"));
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheGamesVideosArePagedUnderItsName() throws Exception {
		String vid = upload();
		MilaLia.showGameVideos("Space Run", null, null, "videokey", null);
		Activity shell = nextShell();
		// The landscape game page is an SrecMyProfileLand, so its name and pager fields show the
		// game.
		final SrecMyProfileLand page = find(shell.getWindow().getDecorView(), SrecMyProfileLand.class);

		waitFor(() -> page.viewPager.getChildCount() > 0);

		assertEquals("Space Run", page.nameText.getText().toString());
		// Each pager page keeps its array of cells as its tag, and each cell keeps its video map
		// as its tag.
		SrecVideoListItemLand[] cells = (SrecVideoListItemLand[]) page.viewPager.getChildAt(0).getTag();
		assertEquals(vid, ((HashMap<?, ?>) cells[0].getTag()).get("id"));
	}
}
