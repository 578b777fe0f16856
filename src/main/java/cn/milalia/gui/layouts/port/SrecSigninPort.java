/*
 * Builds the portrait sign-in and sign-up screen inside a ScrollView. A ScrollView holds a single
 * child, so both forms live in one padded column, and only the visibility of signinLayout and
 * signupLayout decides which form shows. The owner must flip both when a switch button is tapped.
 * Both forms are built by the same three helpers, which append a title, single-line inputs and
 * buttons in call order.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.utils.ResHelper;

/**
 * 竖屏的登录/注册界面：登录与注册两块布局，一次只显示一块（先显示登录）
 */
public class SrecSigninPort extends ScrollView {
	public LinearLayout signinLayout, signupLayout;
	public EditText accountEdit, passwordEdit;
	public TextView signinButton, toSignupButton;
	public EditText nicknameEdit, signupPasswordEdit, confirmPasswordEdit;
	public TextView signupButton, toSigninButton;

	public SrecSigninPort(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = GuiHelper.scaleDip(40);
		root.setPadding(padding, padding, padding, padding);
		// ScrollView is a FrameLayout, so its child takes frame params. The wrapped height lets
		// the column scroll past the screen edge.
		addView(root, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 登录
		signinLayout = new LinearLayout(context);
		signinLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(signinLayout);
		addTitle(signinLayout, "srec_signin");
		accountEdit = addEdit(signinLayout, "srec_signin_nick_hint", false);
		passwordEdit = addEdit(signinLayout, "srec_signin_psw_hint", true);
		signinButton = addButton(signinLayout, "srec_signin", "srec_signin_btn_back");
		toSignupButton = addButton(signinLayout, "srec_go_signup", null);

		// 注册
		signupLayout = new LinearLayout(context);
		signupLayout.setOrientation(LinearLayout.VERTICAL);
		signupLayout.setVisibility(View.GONE);
		root.addView(signupLayout);
		addTitle(signupLayout, "srec_create_account");
		// Reuses the sign-in nickname hint, so both forms prompt for the name the same way.
		nicknameEdit = addEdit(signupLayout, "srec_signin_nick_hint", false);
		signupPasswordEdit = addEdit(signupLayout, "srec_signin_psw_hint", true);
		confirmPasswordEdit = addEdit(signupLayout, "srec_signin_psw_conf_hint", true);
		signupButton = addButton(signupLayout, "srec_signup", "srec_signin_btn_back");
		// The link back to sign-in reuses the sign-in title text.
		toSigninButton = addButton(signupLayout, "srec_signin", null);
	}

	private void addTitle(LinearLayout parent, String textRes) {
		TextView title = new TextView(getContext());
		title.setTextColor(0xffffffff);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(48));
		title.setText(ResHelper.getStringRes(getContext(), textRes));
		parent.addView(title);
	}

	/**
	 * Each input is single-line, black on white, 100-scaled tall and set 20-scaled below the view
	 * above it. Password fields combine the text class with the password variation, so typed
	 * characters are masked.
	 */
	private EditText addEdit(LinearLayout parent, String hintRes, boolean password) {
		EditText edit = new EditText(getContext());
		edit.setSingleLine();
		edit.setTextColor(0xff000000);
		edit.setBackgroundColor(0xffffffff);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(36));
		edit.setHint(ResHelper.getStringRes(getContext(), hintRes));
		if (password) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(100));
		lp.topMargin = GuiHelper.scaleDip(20);
		parent.addView(edit, lp);
		return edit;
	}

	/** 有背景图的是提交按钮，没有的是切换登录/注册的文字 */
	private TextView addButton(LinearLayout parent, String textRes, String backRes) {
		TextView button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xffffffff);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(36));
		button.setText(ResHelper.getStringRes(getContext(), textRes));
		if (backRes != null) {
			button.setBackgroundResource(ResHelper.getBitmapRes(getContext(), backRes));
		}
		// Same height as the inputs but with a larger top gap, so each button stands apart from
		// the field above it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(100));
		lp.topMargin = GuiHelper.scaleDip(30);
		parent.addView(button, lp);
		return button;
	}
}
