/*
 * Builds the card for one portrait online-video item in four stacked parts: an author row, a
 * full-width poster with the duration over its bottom-right corner, the title, and a row of like,
 * comment and view counts with a share button. Nothing is bound here; adapters fill the public
 * fields, and each chained assignment makes every alias on a line point at the same view, so text
 * set through one name shows through all of them.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

/**
 * 竖屏在线视频列表的一项：作者行、海报（右下角是时长）、标题，底部是点赞、评论、播放数。
 * 各个列表适配器用各自的名字读取这些视图，同一行里的几个名字指向同一个视图。
 */
public class SrecVideoListItemPort extends LinearLayout {
	public AsyncImageView avatar, avatarView, ivAvatar;
	public AsyncImageView poster, posterView, ivPoster;
	public TextView nickname, nicknameView, tvNickname;
	public TextView title, titleView, tvTitle;
	public TextView time, timeView, tvTime, uploadTime;
	public TextView duration, durationView, tvDuration;
	public TextView likes, likeCountView, tvLikes, likeCount;
	public TextView comments, commentCountView, tvComments, commentCount;
	public TextView views, viewCountView, tvViews, viewCount;
	public View likeButton, btnLike;
	public View likeIcon, ivLike;
	public View extraView, moreButton, followButton;
	public View btnShare;
	/** 只有可删除的列表项才有 */
	public View btnDelete;

	public SrecVideoListItemPort(Context context) {
		// The one-argument form builds an item without a delete button.
		this(context, false);
	}

	/** deletable为true时带删除按钮 */
	public SrecVideoListItemPort(Context context, boolean deletable) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xff2b3035);
		int padding = GuiHelper.scaleDip(8);

		LinearLayout author = new LinearLayout(context);
		author.setGravity(Gravity.CENTER_VERTICAL);
		author.setPadding(padding, padding, padding, padding);
		addView(author);
		avatar = avatarView = ivAvatar = new AsyncImageView(context);
		author.addView(avatar, new LayoutParams(GuiHelper.scaleDip(28), GuiHelper.scaleDip(28)));
		nickname = nicknameView = tvNickname = text(context, 14, 0xffffffff);
		// Zero width with weight 1 lets the nickname take the free width, so the time and the 24
		// dip more button sit at the right end.
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lp.leftMargin = padding;
		author.addView(nickname, lp);
		time = timeView = tvTime = uploadTime = text(context, 12, 0xffbac0c3);
		author.addView(time);
		extraView = moreButton = followButton = new View(context);
		extraView.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_raw_video_more"));
		author.addView(extraView, new LayoutParams(GuiHelper.scaleDip(24), GuiHelper.scaleDip(24)));

		FrameLayout posterFrame = new FrameLayout(context);
		addView(posterFrame);
		poster = posterView = ivPoster = new AsyncImageView(context);
		// The poster fills the card's width at a fixed 202 dip height.
		posterFrame.addView(poster, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(202)));
		duration = durationView = tvDuration = text(context, 12, 0xffffffff);
		// Half-transparent black behind the duration keeps it readable over any poster.
		duration.setBackgroundColor(0x7f000000);
		posterFrame.addView(duration, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));

		title = titleView = tvTitle = text(context, 14, 0xffffffff);
		// No bottom padding, so the counts row's own padding sets the gap below the title.
		title.setPadding(padding, padding, padding, 0);
		addView(title);

		LinearLayout counts = new LinearLayout(context);
		counts.setGravity(Gravity.CENTER_VERTICAL);
		counts.setPadding(padding, padding, padding, padding);
		addView(counts);
		LinearLayout like = new LinearLayout(context);
		like.setGravity(Gravity.CENTER_VERTICAL);
		// The whole group of icon and count is exposed as the like button.
		likeButton = btnLike = like;
		counts.addView(like);
		likeIcon = ivLike = new View(context);
		// The like icon is sized here, but its image is not set in this constructor.
		like.addView(likeIcon, new LayoutParams(GuiHelper.scaleDip(14), GuiHelper.scaleDip(14)));
		likes = likeCountView = tvLikes = likeCount = text(context, 12, 0xffbac0c3);
		like.addView(likes);
		comments = commentCountView = tvComments = commentCount = text(context, 12, 0xffbac0c3);
		// Icons sit left of the text as compound drawables at their own size.
		comments.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getBitmapRes(context, "srec_video_item_comms_land"), 0, 0, 0);
		counts.addView(comments);
		views = viewCountView = tvViews = viewCount = text(context, 12, 0xffbac0c3);
		views.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getBitmapRes(context, "srec_video_item_views_land"), 0, 0, 0);
		// The view count takes the free width, which pushes the share button and any delete button
		// to the right end.
		counts.addView(views, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		btnShare = new View(context);
		btnShare.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_share_online_video"));
		counts.addView(btnShare, new LayoutParams(GuiHelper.scaleDip(24), GuiHelper.scaleDip(24)));
		// When deletable is false btnDelete stays null, so callers must check it before use.
		if (deletable) {
			TextView delete = text(context, 12, 0xffffffff);
			delete.setText(ResHelper.getStringRes(context, "srec_delete"));
			btnDelete = delete;
			counts.addView(btnDelete);
		}
	}

	private TextView text(Context context, int sizeDip, int color) {
		TextView tv = new TextView(context);
		// Every label is kept to one line and gets 4 dip side padding, with its size in pixels
		// after scaleDip.
		tv.setSingleLine();
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(sizeDip));
		tv.setPadding(GuiHelper.scaleDip(4), 0, GuiHelper.scaleDip(4), 0);
		return tv;
	}
}
