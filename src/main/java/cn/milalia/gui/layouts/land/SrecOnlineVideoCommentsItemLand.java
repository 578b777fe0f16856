/*
 * Renders one row of a landscape comment list, with a 42-dip avatar at the top left, the nickname
 * beside it, the time at the top right and the comment text below the nickname, all inside 16-dip
 * padding. initViews builds and positions the views once, and bindComment then fills them from a
 * map keyed avatar, nickname, createat and content, so a row can be rebound for another comment.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

public class SrecOnlineVideoCommentsItemLand extends RelativeLayout {
	private AsyncImageView avatarView;
	private TextView nicknameView;
	private TextView timeView;
	private TextView contentView;
	
	public SrecOnlineVideoCommentsItemLand(Context context) {
		super(context);
		initViews(context);
	}
	
	public SrecOnlineVideoCommentsItemLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public SrecOnlineVideoCommentsItemLand(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		int padding = GuiHelper.scaleDip(16);
		setPadding(padding, padding, padding, padding);
		
		// 评论者头像
		avatarView = new AsyncImageView(context);
		// Ids 1 and 2 must be set before the RIGHT_OF and ALIGN_BASELINE rules below call getId(),
		// otherwise those rules have nothing to anchor to.
		avatarView.setId(1);
		// The rounding radius of 21 dips is half the avatar's 42-dip side.
		avatarView.setRound(GuiHelper.scaleDip(21));
		// padding is reused as the avatar's 42-dip side and as the nickname's height, so the
		// centred nickname sits level with the avatar's middle.
		padding = GuiHelper.scaleDip(42);
		LayoutParams lp = new LayoutParams(padding, padding);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(ALIGN_PARENT_TOP);
		addView(avatarView, lp);
		
		// 评论者昵称
		nicknameView = new TextView(context);
		nicknameView.setId(2);
		nicknameView.setTextColor(0xffc1c1c1);
		nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		nicknameView.setGravity(Gravity.CENTER);
		lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, padding);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(RIGHT_OF, avatarView.getId());
		lp.leftMargin = GuiHelper.scaleDip(10);
		addView(nicknameView, lp);
		
		// 评论时间
		timeView = new TextView(context);
		timeView.setId(3);
		timeView.setTextColor(0xffc1c1c1);
		// padding is reused again as the 14-dip text size shared by the time and content views.
		padding = GuiHelper.scaleDip(14);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
		timeView.setGravity(Gravity.CENTER);
		lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		// ALIGN_BASELINE lines up the time's text with the nickname's text even though their sizes
		// differ (14 vs 16 dips).
		lp.addRule(ALIGN_BASELINE, nicknameView.getId());
		addView(timeView, lp);
		
		// 评论内容
		contentView = new TextView(context);
		contentView.setId(4);
		contentView.setTextColor(0xffc1c1c1);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
		lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(RIGHT_OF, avatarView.getId());
		// The 36-dip top margin places the content just under the 42-dip nickname row, measured
		// from the top padding.
		lp.topMargin = GuiHelper.scaleDip(36);
		lp.leftMargin = GuiHelper.scaleDip(10);
		addView(contentView, lp);
	}
	
	public void bindComment(HashMap<String, Object> comment) {
		int resId = ResHelper.getBitmapRes(getContext(), "srec_default_user_icon");
		// The default user icon resource is passed with the avatar URL.
		avatarView.execute((String) comment.get("avatar"), resId);
		
		nicknameView.setText((String) comment.get("nickname"));
		
		// createat must be a non-null Long. A missing value throws NullPointerException on
		// unboxing, and another numeric type throws ClassCastException.
		long createAt = (Long) comment.get("createat");
		timeView.setText(MilaLiaApi.getTimeAgoText(createAt));
		
		contentView.setText((String) comment.get("content"));
	}
	
}
