/*
 * Lays out one comment row: a 40 dip avatar on the left and a text column filling the rest, whose
 * first line puts the nickname and the time side by side above the comment content. Data goes in
 * through the public view fields.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;

/** 一条评论：头像，昵称与时间，评论内容 */
public class SrecVideoDetailsPortBodyListItem4 extends LinearLayout {
	public AsyncImageView ivAvatar;
	public TextView tvNickname, tvTime, tvContent;

	public SrecVideoDetailsPortBodyListItem4(Context context) {
		super(context);
		int padding = GuiHelper.scaleDip(8);
		setPadding(padding, padding, padding, padding);
		ivAvatar = new AsyncImageView(context);
		addView(ivAvatar, new LayoutParams(GuiHelper.scaleDip(40), GuiHelper.scaleDip(40)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(padding, 0, 0, 0);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		LinearLayout nameRow = new LinearLayout(context);
		texts.addView(nameRow);
		tvNickname = text(context, 14, 0xffffffff);
		// The nickname's weight pushes the time label to the right end of the name row.
		nameRow.addView(tvNickname, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tvTime = text(context, 12, 0xffbac0c3);
		nameRow.addView(tvTime);
		tvContent = text(context, 14, 0xffdfdfdf);
		texts.addView(tvContent);
	}

	private static TextView text(Context context, int sizeDip, int color) {
		TextView tv = new TextView(context);
		tv.setTextColor(color);
		// Text size is given in pixels from scaleDip so it scales with the rest of the layout.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(sizeDip));
		return tv;
	}
}
