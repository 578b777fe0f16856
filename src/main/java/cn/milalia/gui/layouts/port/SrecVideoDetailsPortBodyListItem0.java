/*
 * Builds the author row for the detail list: a 40-scaled avatar followed by a column with the
 * nickname above a smaller info line. The fields are public so the code that binds the row can
 * fill them.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;

/** 视频详情的第0行：作者头像、昵称与播放次数等信息 */
public class SrecVideoDetailsPortBodyListItem0 extends LinearLayout {
	public AsyncImageView ivAvatar;
	public TextView tvNickname, tvInfo;

	public SrecVideoDetailsPortBodyListItem0(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xff2b3035);
		int padding = GuiHelper.scaleDip(10);
		setPadding(padding, padding, padding, padding);
		ivAvatar = new AsyncImageView(context);
		addView(ivAvatar, new LayoutParams(GuiHelper.scaleDip(40), GuiHelper.scaleDip(40)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(padding, 0, 0, 0);
		// Zero width with weight 1 lets the text column take all the width beside the avatar.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tvNickname = new TextView(context);
		tvNickname.setTextColor(0xffffffff);
		tvNickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(15));
		texts.addView(tvNickname);
		tvInfo = new TextView(context);
		tvInfo.setTextColor(0xffbac0c3);
		tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(12));
		texts.addView(tvInfo);
	}
}
