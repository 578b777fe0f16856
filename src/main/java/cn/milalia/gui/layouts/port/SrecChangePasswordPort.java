/*
 * Builds the portrait change-password form as a vertical column: a back title, an old-password
 * field wrapped in its own row, new and confirm fields, and a submit button. All parts are public
 * fields. The row lets the old-password field be hidden as a unit while the other fields keep
 * their order.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.utils.ResHelper;

/**
 * 竖屏的修改密码界面：标题栏（返回）、旧密码行、新密码、确认密码与提交按钮
 */
public class SrecChangePasswordPort extends LinearLayout {
	public TextView backView;
	/** 旧密码所在的行，没有保存的密码时隐藏 */
	public LinearLayout oldPasswordRow;
	public EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	public TextView submitButton;

	public SrecChangePasswordPort(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = GuiHelper.scaleDip(40);
		setPadding(padding, padding, padding, padding);

		backView = new TextView(context);
		backView.setTextColor(0xffffffff);
		backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(48));
		backView.setText(ResHelper.getStringRes(context, "srec_change_password_title"));
		// The back arrow is the title's left compound drawable, so the arrow and the title text
		// form a single view.
		backView.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getBitmapRes(context, "srec_back_arr_blue_base"), 0, 0, 0);
		addView(backView);

		// 旧密码输入框单独包在一行里，界面把它的父布局与这一行一起隐藏
		oldPasswordRow = new LinearLayout(context);
		addView(oldPasswordRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		oldPasswordEdit = addEdit(oldPasswordRow, "srec_old_psw_is_empty");
		newPasswordEdit = addEdit(this, "srec_signin_psw_hint");
		confirmPasswordEdit = addEdit(this, "srec_signin_psw_conf_hint");

		submitButton = new TextView(context);
		submitButton.setGravity(Gravity.CENTER);
		submitButton.setTextColor(0xffffffff);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(36));
		submitButton.setText(ResHelper.getStringRes(context, "srec_ok"));
		submitButton.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_signin_btn_back"));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(100));
		lp.topMargin = GuiHelper.scaleDip(30);
		addView(submitButton, lp);
	}

	/**
	 * Each field is a single-line, masked password input with the same size and spacing. It goes
	 * into the given parent, so the old-password field lands in its row and the other fields go
	 * directly into the column.
	 */
	private EditText addEdit(LinearLayout parent, String hintRes) {
		EditText edit = new EditText(getContext());
		edit.setSingleLine();
		edit.setTextColor(0xff000000);
		edit.setBackgroundColor(0xffffffff);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(36));
		edit.setHint(ResHelper.getStringRes(getContext(), hintRes));
		// TYPE_TEXT_VARIATION_PASSWORD masks the typed characters.
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(100));
		lp.topMargin = GuiHelper.scaleDip(20);
		parent.addView(edit, lp);
		return edit;
	}
}
