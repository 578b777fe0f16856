/*
 * Shows a game's gallery above one text block listing its columns and video count; setAppInfo
 * rebuilds that text from the given map on each call.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.layouts.SrecGallery;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** 详情标签：游戏的轮播区，下面是它的栏目与视频数 */
public class SrecVideoDetailsPortBodyListItem5 extends LinearLayout {
	public SrecGallery gallery;
	private final TextView infoText;

	public SrecVideoDetailsPortBodyListItem5(Context context) {
		super(context);
		setOrientation(VERTICAL);
		gallery = new SrecGallery(context);
		addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		infoText = new TextView(context);
		infoText.setTextColor(0xffffffff);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(14));
		int padding = GuiHelper.scaleDip(10);
		infoText.setPadding(padding, padding, padding, padding);
		addView(infoText);
	}

	/** 游戏信息：titles为栏目，videonum为视频数 */
	@SuppressWarnings("unchecked")
	public void setAppInfo(HashMap<String, Object> info) {
		StringBuilder text = new StringBuilder();
		ArrayList<HashMap<String, Object>> titles = (ArrayList<HashMap<String, Object>>) info.get("titles");
		// Without a titles list only the count line is shown.
		if (titles != null) {
			for (HashMap<String, Object> title : titles) {
				text.append(title.get("title")).append('\n');
			}
		}
		int sumRes = ResHelper.getStringRes(getContext(), "srec_video_sum");
		// String.valueOf turns the number, or null when videonum is missing, into text for the
		// format; with titles A and B and a videonum of 12 the result is A, B and the count string
		// on three lines.
		text.append(getContext().getString(sumRes, String.valueOf(info.get("videonum"))));
		infoText.setText(text);
	}
}
