/*
 * Lays out a spinner followed by white message text on one vertically centred row, padded 30
 * scaled dip on every side.
 */
package cn.milalia.core.gui.layouts;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

/** 进度框的内容：转圈和一行消息，消息控件的id为2（GuiHelper.setDialogMessage按此查找） */
public class SrecProgressDialog extends LinearLayout {

	public SrecProgressDialog(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = GuiHelper.scaleDip(30);
		setPadding(padding, padding, padding, padding);
		addView(new ProgressBar(context));
		TextView message = new TextView(context);
		// The fixed id 2 is the lookup key, so it must stay unique within this layout.
		message.setId(2);
		message.setTextColor(Color.WHITE);
		// Half the outer padding separates the text from the spinner.
		message.setPadding(padding / 2, 0, 0, 0);
		addView(message);
	}
}
