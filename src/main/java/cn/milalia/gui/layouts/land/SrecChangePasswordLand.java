/*
 * Builds the form top to bottom in one vertical LinearLayout: the back button, which doubles as
 * the title, then three password rows with 1 scaled dip dividers between them, then a centred
 * submit button. Only the views a screen must reach are kept in fields; the second divider and the
 * row containers are not. All sizes are scaled dip, and text sizes are applied as pixels.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.utils.ResHelper;

/**
 * 横屏的修改密码界面：左上角返回，旧密码、新密码、确认密码三行以分隔线隔开，下方提交
 */
public class SrecChangePasswordLand extends LinearLayout {
	public TextView backButton, submitButton;
	public EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	/** 旧密码行下的分隔线 */
	public View oldPasswordDivider;

	public SrecChangePasswordLand(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int space = GuiHelper.scaleDip(23);
		setPadding(space, space, space, space);

		backButton = new TextView(context);
		backButton.setTextColor(0xffffffff);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(28));
		backButton.setText(ResHelper.getStringRes(context, "srec_change_password_title"));
		// The arrow drawable sits to the left of the title text, so one TextView is both the title
		// and the back control.
		backButton.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getBitmapRes(context, "srec_back_arr_blue_base"), 0, 0, 0);
		addView(backButton);

		oldPasswordInput = addRow(context, "srec_old_psw_is_empty");
		oldPasswordDivider = addDivider(context);
		newPasswordInput = addRow(context, "srec_signin_psw_hint");
		// This divider is not kept, because only the one under the old-password row is hidden
		// along with that row.
		addDivider(context);
		confirmPasswordInput = addRow(context, "srec_signin_psw_conf_hint");

		submitButton = new TextView(context);
		submitButton.setGravity(Gravity.CENTER);
		submitButton.setTextColor(0xffffffff);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		submitButton.setText(ResHelper.getStringRes(context, "srec_ok"));
		// The button image is looked up by resource name, and getBitmapRes returns the id that
		// setBackgroundResource needs.
		submitButton.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_signin_btn_back"));
		LayoutParams lp = new LayoutParams(GuiHelper.scaleDip(162), GuiHelper.scaleDip(36));
		lp.topMargin = space;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(submitButton, lp);
	}

	/** 每个输入框单独一行，界面隐藏旧密码时隐藏的是这一行 */
	private EditText addRow(Context context, String hintRes) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Each row has a fixed height of 68 scaled dip, and the input inside it is vertically
		// centred.
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(68)));
		EditText input = new EditText(context);
		input.setSingleLine();
		// Colour 0 is fully transparent. This removes the input's default background, so only the
		// dividers mark the rows.
		input.setBackgroundColor(0);
		input.setTextColor(0xffffffff);
		input.setHintTextColor(0xff9fc6f0);
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		input.setHint(ResHelper.getStringRes(context, hintRes));
		// The password variation masks the typed characters, and it takes effect only when
		// combined with TYPE_CLASS_TEXT.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		row.addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return input;
	}

	private View addDivider(Context context) {
		View line = new View(context);
		line.setBackgroundColor(0xff2378d5);
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(1)));
		return line;
	}
}
