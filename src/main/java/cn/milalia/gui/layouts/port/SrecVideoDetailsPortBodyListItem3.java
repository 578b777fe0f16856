/*
 * Shows a horizontally scrolling row of round avatars for the users who liked a video. setActivity
 * must be called before setLikeUsers gets a list, since that method reads the activity's context
 * for the default avatar, and each call rebuilds the row from scratch.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** 评论标签的点赞区：赞过视频的用户头像，横向滑动 */
public class SrecVideoDetailsPortBodyListItem3 extends HorizontalScrollView implements FAUser {
	private final LinearLayout avatars;
	private FakeActivity activity;

	public SrecVideoDetailsPortBodyListItem3(Context context) {
		super(context);
		avatars = new LinearLayout(context);
		int padding = GuiHelper.scaleDip(8);
		avatars.setPadding(padding, padding, padding, padding);
		// The scroll view holds a single child, so all avatars go into this inner row.
		addView(avatars);
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public void setLikeUsers(ArrayList<HashMap<String, Object>> users) {
		// Old avatars are removed first, so a null list leaves the row empty.
		avatars.removeAllViews();
		if (users == null) {
			return;
		}
		int size = GuiHelper.scaleDip(32);
		int defaultAvatar = ResHelper.getBitmapRes(activity.getContext(), "srec_default_user_icon");
		for (HashMap<String, Object> user : users) {
			AsyncImageView avatar = new AsyncImageView(getContext());
			// A radius of half the 32 dip side makes each avatar a circle.
			avatar.setRound(size / 2);
			avatar.execute((String) user.get("avatar"), defaultAvatar);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = GuiHelper.scaleDip(6);
			avatars.addView(avatar, lp);
		}
	}
}
