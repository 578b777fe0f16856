/*
 * A padded white text line showing one article's title; setArticle reads the map's title entry
 * each time it is bound.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import java.util.HashMap;

/** 详情标签里的一篇文章：标题 */
public class SrecVideoDetailsPortBodyListItem6 extends TextView {

	public SrecVideoDetailsPortBodyListItem6(Context context) {
		super(context);
		setTextColor(0xffffffff);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(14));
		int padding = GuiHelper.scaleDip(10);
		setPadding(padding, padding, padding, padding);
	}

	public void setArticle(HashMap<String, Object> article) {
		// The title entry must be a String, or the cast fails.
		setText((String) article.get("title"));
	}
}
