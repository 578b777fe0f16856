/*
 * Shows a user's profile page, as a list in portrait and as a pager in landscape, and checks it
 * against that user's uploads on the loopback server. showProfile sets the orientation before
 * show() so the matching layout is built. portraitList unwraps the list's adapter so items can be
 * read by position, with the profile header counted as item 0. Every check waits on the adapter or
 * the pager, which fill in after the server replies.
 */
package cn.milalia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.SingleInstanceActivity;
import cn.milalia.gui.activities.land.ProfileLandActivity;
import cn.milalia.gui.components.port.ProfileVideoListAdapter2;
import cn.milalia.gui.layouts.land.SrecMyProfileLand;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;
import cn.milalia.gui.layouts.port.SrecProfileMyPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;

import com.evrenor.mistudy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/** A user's profile lists that user's videos; a user without videos gets an empty list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileScreensTest extends VideoScreensTestBase {

	private Activity showProfile(int orientation) {
		OrientationActivity.setOrientation(orientation);
		SingleInstanceActivity profile = new SingleInstanceActivity();
		// The user to show is passed through setTitle.
		profile.setTitle(userId);
		return show(profile);
	}

	private ProfileVideoListAdapter2 portraitList(Activity shell) {
		ListView list = find(shell.getWindow().getDecorView(), ListView.class);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so it is unwrapped to reach
		// ProfileVideoListAdapter2.
		return (ProfileVideoListAdapter2) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void inPortraitAUsersProfileListsTheUsersVideos() throws Exception {
		String vid = upload();
		Activity shell = showProfile(Configuration.ORIENTATION_PORTRAIT);
		final ProfileVideoListAdapter2 videos = portraitList(shell);

		// Two items: the header and the one uploaded video.
		waitFor(() -> videos.getCount() == 2);
		SrecProfileMyPort header = (SrecProfileMyPort) videos.getView(0, null, null);

		assertEquals(nickname, header.nickname.getText().toString());
		assertEquals(vid, ((HashMap<?, ?>) videos.getItem(1)).get("id"));
	}

	@Test
	public void aSecondTapOnTheLikeOfALikedVideoCountsNoSecondLike() throws Exception {
		upload();
		final ProfileVideoListAdapter2 videos = portraitList(showProfile(Configuration.ORIENTATION_PORTRAIT));
		waitFor(() -> videos.getCount() == 2);
		SrecVideoListItemPort row = (SrecVideoListItemPort) videos.getView(1, null, null);

		row.likeButton.performClick();
		waitFor(() -> Boolean.TRUE.equals(((HashMap<?, ?>) videos.getItem(1)).get("liked")));
		// Rebinding the same row view to item 1 gives it the liked state before the second tap.
		videos.getView(1, row, null);
		row.likeButton.performClick();
		// a like sent by mistake comes back within this second
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// Still one like after the second tap, read from the item map the adapter holds.
		assertEquals("1", String.valueOf(((HashMap<?, ?>) videos.getItem(1)).get("likes")));
	}

	@Test
	@Config(qualifiers = "land")
	public void deletingTheOnlyVideoInLandscapeEmptiesTheList() throws Exception {
		upload();
		OrientationActivity.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		final SrecMyProfileLand profile = find(show(new ProfileLandActivity()).getWindow().getDecorView(), SrecMyProfileLand.class);
		waitFor(() -> profile.viewPager.getChildCount() > 0);

		// managerText switches the cells into selection mode, which makes their check boxes
		// visible.
		profile.managerText.performClick();
		final SrecVideoListItemLand cell = ((SrecVideoListItemLand[]) profile.viewPager.getChildAt(0).getTag())[0];
		waitFor(() -> cell.checkBox.getVisibility() == View.VISIBLE);
		cell.checkBox.setChecked(true);
		profile.deleteText.performClick();
		// Deleting asks for confirmation, and only the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> profile.viewPager.getChildCount() == 0);
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeAUsersProfileShowsTheVideoCountAndAPageOfVideos() throws Exception {
		upload();
		Activity shell = showProfile(Configuration.ORIENTATION_LANDSCAPE);
		final SrecMyProfileLand profile = find(shell.getWindow().getDecorView(), SrecMyProfileLand.class);

		waitFor(() -> profile.viewPager.getChildCount() > 0);

		assertEquals(nickname, profile.nameText.getText().toString());
		// srec_video_sum filled with 1, for the single upload.
		assertEquals(app.getString(R.string.srec_video_sum, 1), profile.localVideoText.getText().toString());
	}

	@Test
	public void aUserWithoutVideosHasOnlyTheProfileHeaderInPortrait() throws Exception {
		Activity shell = showProfile(Configuration.ORIENTATION_PORTRAIT);
		final ProfileVideoListAdapter2 videos = portraitList(shell);

		// An empty video list gives no count change to wait for, so the test waits for the
		// header's nickname, which shows the profile reply was handled.
		waitFor(() -> ((SrecProfileMyPort) videos.getView(0, null, null)).nickname.getText().length() > 0);

		assertEquals(1, videos.getCount());
	}

	@Test
	@Config(qualifiers = "land")
	public void aUserWithoutVideosHasNoVideoPageInLandscape() throws Exception {
		Activity shell = showProfile(Configuration.ORIENTATION_LANDSCAPE);
		final SrecMyProfileLand profile = find(shell.getWindow().getDecorView(), SrecMyProfileLand.class);

		waitFor(() -> profile.nameText.getText().length() > 0);

		// With no uploads the count reads srec_video_sum of 0, and the pager builds no page.
		assertEquals(app.getString(R.string.srec_video_sum, 0), profile.localVideoText.getText().toString());
		assertTrue(profile.viewPager.getChildCount() == 0);
	}
}
