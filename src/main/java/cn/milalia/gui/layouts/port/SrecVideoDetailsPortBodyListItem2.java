/*
 * Builds one fixed-layout row for a related-video list: a 128x72 dip poster with a length label
 * laid over its bottom-right corner, and a text column beside it with a title above a view count.
 * The public view fields are left empty for the binding code to fill.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;

/** 相关视频的一行：海报（右下角时长），右边是标题与播放数 */
public class SrecVideoDetailsPortBodyListItem2 extends LinearLayout {
	public AsyncImageView ivPoster;
	public TextView tvLength, tvTitle, tvViews;

	public SrecVideoDetailsPortBodyListItem2(Context context) {
		super(context);
		int padding = GuiHelper.scaleDip(8);
		setPadding(padding, padding, padding, padding);
		FrameLayout posterFrame = new FrameLayout(context);
		addView(posterFrame, new LayoutParams(GuiHelper.scaleDip(128), GuiHelper.scaleDip(72)));
		ivPoster = new AsyncImageView(context);
		posterFrame.addView(ivPoster, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tvLength = text(context, 12, 0xffffffff);
		// Half-transparent black behind the white length text keeps it readable over any poster.
		tvLength.setBackgroundColor(0x7f000000);
		posterFrame.addView(tvLength, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(padding, 0, 0, 0);
		// Zero width with weight 1 makes the text column take whatever width the fixed poster
		// frame leaves.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tvTitle = text(context, 14, 0xffffffff);
		texts.addView(tvTitle);
		tvViews = text(context, 12, 0xffbac0c3);
		texts.addView(tvViews);
	}

	private static TextView text(Context context, int sizeDip, int color) {
		TextView tv = new TextView(context);
		tv.setTextColor(color);
		// The size is set in pixels after GuiHelper scaling, so text follows the same dip scale as
		// the rest of the layout.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(sizeDip));
		return tv;
	}
}
