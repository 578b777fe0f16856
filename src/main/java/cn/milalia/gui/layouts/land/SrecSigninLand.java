/*
 * Builds, in code and without XML, a landscape screen inside a scroll view that shows either a
 * sign-in form or a sign-up form. Construction builds the sign-up form first, then clears it and
 * builds the sign-in form. As a result, all public view fields are non-null afterwards, but only
 * the sign-in views are attached. showSignin and showSignup each empty the single root column and
 * rebuild one form from new view objects, reassigning the shared titleLayout and that form's
 * fields. Callers read input and wire click listeners through the public fields, and must wire
 * them again after each switch because the old instances are dropped.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

/**
 * 横屏状态的登录界面
 */
public class SrecSigninLand extends ScrollView {
	/**
	 * rootLayout is the scroll view's only child and is emptied on every switch; titleLayout
	 * points at the heading row of whichever form was built last.
	 */
	public LinearLayout rootLayout, titleLayout;
	/**
	 * Replaced with new instances on each showSignin call, so references kept from an earlier call
	 * point at views no longer in the tree.
	 */
	public EditText signinNickEdit, signinPasswordEdit;
	/**
	 * goSignupText exists only in the sign-in form's top bar; the sign-up form builds no matching
	 * link.
	 */
	public TextView signinButton, goSignupText;
	
	/**
	 * Set by showSignup. After construction these still refer to the first sign-up views, even
	 * though showSignin has since removed them from the tree.
	 */
	public EditText signupNickEdit, signupPasswordEdit, signupConfirmEdit;
	public TextView signupButton;
	
	public SrecSigninLand(Context context) {
		super(context);
		
		initLayout(context);
	}

	public SrecSigninLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initLayout(context);
	}

	public SrecSigninLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initLayout(context);
	}

	private void initLayout(Context context) {
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView holds one direct child and is a FrameLayout, hence the single column with
		// FrameLayout params; the form can scroll when it is taller than the window.
		addView(rootLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Building sign-up first and sign-in last leaves the sign-in form on screen while the
		// sign-up fields are also filled; swapping the two calls would open on sign-up.
		showSignup();
		showSignin();
	}
	
	/**
	 * 显示登录界面
	 */
	public void showSignin() {
		// Clearing first keeps the root to exactly the two rows a build adds (top bar and input
		// column); without it, repeated calls would stack forms under each other.
		rootLayout.removeAllViews();
		buildSigninLayout(getContext());
	}
	
	/**
	 * Adds a horizontal top bar (heading on the left, a weighted spacer, then the link pushed to
	 * the right edge) and below it a centred column of nick and password rows followed by the
	 * button.
	 */
	private void buildSigninLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The same scaled 28 value serves as the bar's top margin, the heading image height, the
		// link's right margin and the input column's top margin, so they scale together.
		int paddingTop = GuiHelper.scaleDip(28);
		lp.topMargin = paddingTop;
		rootLayout.addView(layout, lp);
		
		// 标题布局
		titleLayout = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = GuiHelper.scaleDip(43);
		layout.addView(titleLayout, lp);
		
		View vTitleBack = new View(context);
		// The heading image is optional: any failure to find, load or scale it is logged, and the
		// row then shows the text alone.
		try {
			// “登录”图标距离最后一项为10DP
			int frameRes = ResHelper.getBitmapRes(context, "srec_title_back_base");
			// Scaled to height paddingTop with width taken from the image's own ratio; the view is
			// then sized to the bitmap so it is not stretched.
			Bitmap scaledFrameBitmap = BitmapHelper.scaleBitmapByHeight(context, frameRes, paddingTop);
			// setBackground exists from API 16; older releases use the deprecated
			// setBackgroundDrawable, which has the same effect.
			if (Build.VERSION.SDK_INT >= 16) {
				vTitleBack.setBackground(new BitmapDrawable(getResources(), scaledFrameBitmap));
			} else {
				vTitleBack.setBackgroundDrawable(new BitmapDrawable(getResources(), scaledFrameBitmap));
			}
			lp = new LinearLayout.LayoutParams(scaledFrameBitmap.getWidth(), scaledFrameBitmap.getHeight());
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.rightMargin = GuiHelper.scaleDip(10);
			titleLayout.addView(vTitleBack, lp);
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		
		// “登录”
		TextView tvSignin = new TextView(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// With unit PX the scaleDip result is applied unchanged as a pixel size, the same way the
		// margins and widths in this class use it.
		tvSignin.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(28));
		tvSignin.setTypeface(Typeface.DEFAULT_BOLD);
		tvSignin.setText(ResHelper.getStringRes(context, "srec_signin"));
		tvSignin.setTextColor(0xffffffff);
		titleLayout.addView(tvSignin, lp);
		
		// 占位空间
		View vAddi = new View(context);
		// Weight 1, with the other bar children at their natural width, makes this spacer take all
		// free width, which pushes goSignupText to the right.
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		layout.addView(vAddi, lp);
		
		// 转到注册按钮
		goSignupText = new TextView(context);
		// MATCH_PARENT height plus vertical centring lines the link text up with the middle of the
		// taller heading row.
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = paddingTop;
		goSignupText.setGravity(Gravity.CENTER_VERTICAL);
		goSignupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		goSignupText.setText(ResHelper.getStringRes(context, "srec_go_signup"));
		goSignupText.setTextColor(0xffffffff);
		layout.addView(goSignupText, lp);
		
		// 登录布局
		LinearLayout inputsLayout = new LinearLayout(context);
		inputsLayout.setOrientation(LinearLayout.VERTICAL);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = paddingTop;
		// Wrap-content width centred horizontally: the column is as wide as its widest row (icon,
		// gap and the 352 input) and sits in the middle of the screen.
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(inputsLayout, lp);
		
		LinearLayout lytNick = new LinearLayout(context);
		int nickHeight = GuiHelper.scaleDip(55);
		// Each input row has a fixed scaled height of 55; the EditText fills that height and
		// centres its text vertically.
		inputsLayout.addView(lytNick, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, nickHeight));
		
		View vNickIcon = new View(context);
		int paddingLeft = GuiHelper.scaleDip(19);
		int nickIconRes = ResHelper.getBitmapRes(context, "srec_login_input_nick");
		// Unlike the heading image, this decode is not inside a try, so a null result throws at
		// the next line and aborts the whole build.
		Bitmap srcNickIcon = BitmapFactory.decodeResource(getResources(), nickIconRes);
		// The icon width is fixed at paddingLeft and the height keeps the source aspect ratio by
		// integer division; e.g. with paddingLeft 19 and a 38×50 source, height is 19*50/38 = 25.
		int iconHeight = paddingLeft * srcNickIcon.getHeight() / srcNickIcon.getWidth();
		Bitmap nickIcon = Bitmap.createScaledBitmap(srcNickIcon, paddingLeft, iconHeight, true);
		// createScaledBitmap can return the source itself when no resize is needed, so the source
		// is recycled only when the widths differ and it must be a separate bitmap.
		if (nickIcon.getWidth() != srcNickIcon.getWidth()) {
			srcNickIcon.recycle();
		}
		lp = new LinearLayout.LayoutParams(nickIcon.getWidth(), nickIcon.getHeight());
		lp.gravity = Gravity.CENTER_VERTICAL;
		if (Build.VERSION.SDK_INT >= 16) {
			vNickIcon.setBackground(new BitmapDrawable(getResources(), nickIcon));
		} else {
			vNickIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), nickIcon));
		}
		lytNick.addView(vNickIcon, lp);
		
		signinNickEdit = new EditText(context);
		int inputWidth = GuiHelper.scaleDip(352);
		lp = new LinearLayout.LayoutParams(inputWidth, LayoutParams.MATCH_PARENT);
		lp.leftMargin = paddingLeft;
		if (Build.VERSION.SDK_INT >= 16) {
			// A ColorDrawable with no colour is transparent, replacing the platform's default edit
			// box so only the blue rule below marks the field.
			signinNickEdit.setBackground(new ColorDrawable());
		} else {
			signinNickEdit.setBackgroundDrawable(new ColorDrawable());
		}
		signinNickEdit.setGravity(Gravity.CENTER_VERTICAL);
		signinNickEdit.setHint(ResHelper.getStringRes(context, "srec_signin_nick_hint"));
		signinNickEdit.setSingleLine();
		signinNickEdit.setTextColor(0xffffffff);
		signinNickEdit.setHintTextColor(0xffdddddd);
		signinNickEdit.setPadding(paddingLeft, 0, paddingLeft, 0);
		signinNickEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		// This flag stops a landscape keyboard from opening its full-screen extract editor over
		// the form.
		signinNickEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		lytNick.addView(signinNickEdit, lp);
		
		View vLine = new View(context);
		vLine.setBackgroundColor(0xff226fc3);
		int lineHeight = GuiHelper.scaleDip(1);
		lp = new LinearLayout.LayoutParams(inputWidth, lineHeight);
		// The rule is as wide as the input and right-aligned in the column, so it lies under the
		// text field and not under the icon.
		lp.gravity = Gravity.RIGHT;
		inputsLayout.addView(vLine, lp);
		
		LinearLayout lytPassword = new LinearLayout(context);
		inputsLayout.addView(lytPassword, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, nickHeight));
		
		// The same locals are reused for the password row; only the icon resource differs from the
		// nick row.
		vNickIcon = new View(context);
		nickIconRes = ResHelper.getBitmapRes(context, "srec_login_input_password");
		srcNickIcon = BitmapFactory.decodeResource(getResources(), nickIconRes);
		iconHeight = paddingLeft * srcNickIcon.getHeight() / srcNickIcon.getWidth();
		nickIcon = Bitmap.createScaledBitmap(srcNickIcon, paddingLeft, iconHeight, true);
		if (nickIcon.getWidth() != srcNickIcon.getWidth()) {
			srcNickIcon.recycle();
		}
		lp = new LinearLayout.LayoutParams(nickIcon.getWidth(), nickIcon.getHeight());
		lp.gravity = Gravity.CENTER_VERTICAL;
		if (Build.VERSION.SDK_INT >= 16) {
			vNickIcon.setBackground(new BitmapDrawable(getResources(), nickIcon));
		} else {
			vNickIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), nickIcon));
		}
		lytPassword.addView(vNickIcon, lp);
		
		signinPasswordEdit = new EditText(context);
		lp = new LinearLayout.LayoutParams(inputWidth, LayoutParams.MATCH_PARENT);
		lp.leftMargin = paddingLeft;
		if (Build.VERSION.SDK_INT >= 16) {
			signinPasswordEdit.setBackground(new ColorDrawable());
		} else {
			signinPasswordEdit.setBackgroundDrawable(new ColorDrawable());
		}
		signinPasswordEdit.setGravity(Gravity.CENTER_VERTICAL);
		signinPasswordEdit.setHint(ResHelper.getStringRes(context, "srec_signin_psw_hint"));
		signinPasswordEdit.setSingleLine();
		// The text class with the password variation masks the typed characters.
		signinPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		signinPasswordEdit.setTextColor(0xffffffff);
		signinPasswordEdit.setHintTextColor(0xffdddddd);
		signinPasswordEdit.setPadding(paddingLeft, 0, paddingLeft, 0);
		signinPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		signinPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		lytPassword.addView(signinPasswordEdit, lp);
		
		vLine = new View(context);
		vLine.setBackgroundColor(0xff226fc3);
		lp = new LinearLayout.LayoutParams(inputWidth, lineHeight);
		lp.gravity = Gravity.RIGHT;
		inputsLayout.addView(vLine, lp);
		
		// 登录按钮
		signinButton = new TextView(context);
		int buttonWidth = GuiHelper.scaleDip(162);
		int buttonHeight = GuiHelper.scaleDip(36);
		// Both forms' buttons share this size, margin and background resource; only the label
		// differs.
		lp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		lp.topMargin = GuiHelper.scaleDip(36);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		signinButton.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_signin_btn_back"));
		signinButton.setGravity(Gravity.CENTER);
		signinButton.setText(ResHelper.getStringRes(context, "srec_signin"));
		signinButton.setTextColor(0xffffffff);
		signinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		inputsLayout.addView(signinButton, lp);
	}
	
	/**
	 * 显示注册界面
	 */
	public void showSignup() {
		rootLayout.removeAllViews();
		buildSignupLayout(getContext());
	}
	
	/**
	 * Mirrors buildSigninLayout with a third confirmation row and no link in the top bar; here the
	 * 28 top margin sits on the heading row rather than on the bar.
	 */
	private void buildSignupLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(layout, lp);
		
		// 标题布局
		titleLayout = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int paddingTop = GuiHelper.scaleDip(28);
		lp.topMargin = paddingTop;
		lp.leftMargin = GuiHelper.scaleDip(43);
		layout.addView(titleLayout, lp);
		
		View vTitleBack = new View(context);
		try {
			// “注册”图标距离最后一项为10DP
			int frameRes = ResHelper.getBitmapRes(context, "srec_title_back_base");
			Bitmap scaledFrameBitmap = BitmapHelper.scaleBitmapByHeight(context, frameRes, paddingTop);
			if (Build.VERSION.SDK_INT >= 16) {
				vTitleBack.setBackground(new BitmapDrawable(getResources(), scaledFrameBitmap));
			} else {
				vTitleBack.setBackgroundDrawable(new BitmapDrawable(getResources(), scaledFrameBitmap));
			}
			lp = new LinearLayout.LayoutParams(scaledFrameBitmap.getWidth(), scaledFrameBitmap.getHeight());
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.rightMargin = GuiHelper.scaleDip(10);
			titleLayout.addView(vTitleBack, lp);
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		
		// “注册”
		TextView tvSignup = new TextView(context);
		// Gives the heading the fixed id 1; nothing in this class looks it up.
		tvSignup.setId(1);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		tvSignup.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(28));
		tvSignup.setTypeface(Typeface.DEFAULT_BOLD);
		tvSignup.setText(ResHelper.getStringRes(context, "srec_signup"));
		tvSignup.setTextColor(0xffffffff);
		titleLayout.addView(tvSignup, lp);
		
		// 注册布局
		LinearLayout inputsLayout = new LinearLayout(context);
		inputsLayout.setOrientation(LinearLayout.VERTICAL);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = paddingTop;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(inputsLayout, lp);
		
		LinearLayout lytNick = new LinearLayout(context);
		int nickHeight = GuiHelper.scaleDip(55);
		inputsLayout.addView(lytNick, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, nickHeight));
		
		View vNickIcon = new View(context);
		int paddingLeft = GuiHelper.scaleDip(19);
		int nickIconRes = ResHelper.getBitmapRes(context, "srec_login_input_nick");
		Bitmap srcNickIcon = BitmapFactory.decodeResource(getResources(), nickIconRes);
		int iconHeight = paddingLeft * srcNickIcon.getHeight() / srcNickIcon.getWidth();
		Bitmap nickIcon = Bitmap.createScaledBitmap(srcNickIcon, paddingLeft, iconHeight, true);
		if (nickIcon.getWidth() != srcNickIcon.getWidth()) {
			srcNickIcon.recycle();
		}
		lp = new LinearLayout.LayoutParams(nickIcon.getWidth(), nickIcon.getHeight());
		lp.gravity = Gravity.CENTER_VERTICAL;
		if (Build.VERSION.SDK_INT >= 16) {
			vNickIcon.setBackground(new BitmapDrawable(getResources(), nickIcon));
		} else {
			vNickIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), nickIcon));
		}
		lytNick.addView(vNickIcon, lp);
		
		signupNickEdit = new EditText(context);
		int inputWidth = GuiHelper.scaleDip(352);
		lp = new LinearLayout.LayoutParams(inputWidth, LayoutParams.MATCH_PARENT);
		lp.leftMargin = paddingLeft;
		if (Build.VERSION.SDK_INT >= 16) {
			signupNickEdit.setBackground(new ColorDrawable());
		} else {
			signupNickEdit.setBackgroundDrawable(new ColorDrawable());
		}
		signupNickEdit.setGravity(Gravity.CENTER_VERTICAL);
		// The nick and password fields reuse the sign-in hint strings; only the confirmation field
		// has its own hint.
		signupNickEdit.setHint(ResHelper.getStringRes(context, "srec_signin_nick_hint"));
		signupNickEdit.setSingleLine();
		signupNickEdit.setTextColor(0xffffffff);
		signupNickEdit.setHintTextColor(0xffdddddd);
		signupNickEdit.setPadding(paddingLeft, 0, paddingLeft, 0);
		signupNickEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		signupNickEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		lytNick.addView(signupNickEdit, lp);
		
		View vLine = new View(context);
		vLine.setBackgroundColor(0xff226fc3);
		int lineHeight = GuiHelper.scaleDip(1);
		lp = new LinearLayout.LayoutParams(inputWidth, lineHeight);
		lp.gravity = Gravity.RIGHT;
		inputsLayout.addView(vLine, lp);
		
		LinearLayout lytPassword = new LinearLayout(context);
		inputsLayout.addView(lytPassword, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, nickHeight));
		
		vNickIcon = new View(context);
		nickIconRes = ResHelper.getBitmapRes(context, "srec_login_input_password");
		srcNickIcon = BitmapFactory.decodeResource(getResources(), nickIconRes);
		iconHeight = paddingLeft * srcNickIcon.getHeight() / srcNickIcon.getWidth();
		nickIcon = Bitmap.createScaledBitmap(srcNickIcon, paddingLeft, iconHeight, true);
		if (nickIcon.getWidth() != srcNickIcon.getWidth()) {
			srcNickIcon.recycle();
		}
		lp = new LinearLayout.LayoutParams(nickIcon.getWidth(), nickIcon.getHeight());
		lp.gravity = Gravity.CENTER_VERTICAL;
		if (Build.VERSION.SDK_INT >= 16) {
			vNickIcon.setBackground(new BitmapDrawable(getResources(), nickIcon));
		} else {
			vNickIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), nickIcon));
		}
		lytPassword.addView(vNickIcon, lp);
		
		signupPasswordEdit = new EditText(context);
		lp = new LinearLayout.LayoutParams(inputWidth, LayoutParams.MATCH_PARENT);
		lp.leftMargin = paddingLeft;
		if (Build.VERSION.SDK_INT >= 16) {
			signupPasswordEdit.setBackground(new ColorDrawable());
		} else {
			signupPasswordEdit.setBackgroundDrawable(new ColorDrawable());
		}
		signupPasswordEdit.setGravity(Gravity.CENTER_VERTICAL);
		signupPasswordEdit.setHint(ResHelper.getStringRes(context, "srec_signin_psw_hint"));
		signupPasswordEdit.setSingleLine();
		signupPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		signupPasswordEdit.setTextColor(0xffffffff);
		signupPasswordEdit.setHintTextColor(0xffdddddd);
		signupPasswordEdit.setPadding(paddingLeft, 0, paddingLeft, 0);
		signupPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		signupPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		lytPassword.addView(signupPasswordEdit, lp);
		
		vLine = new View(context);
		vLine.setBackgroundColor(0xff226fc3);
		lp = new LinearLayout.LayoutParams(inputWidth, lineHeight);
		lp.gravity = Gravity.RIGHT;
		inputsLayout.addView(vLine, lp);
		
		LinearLayout lytConfirm = new LinearLayout(context);
		inputsLayout.addView(lytConfirm, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, nickHeight));
		
		vNickIcon = new View(context);
		// The confirmation row reuses the password icon, decoded and scaled again the same way.
		nickIconRes = ResHelper.getBitmapRes(context, "srec_login_input_password");
		srcNickIcon = BitmapFactory.decodeResource(getResources(), nickIconRes);
		iconHeight = paddingLeft * srcNickIcon.getHeight() / srcNickIcon.getWidth();
		nickIcon = Bitmap.createScaledBitmap(srcNickIcon, paddingLeft, iconHeight, true);
		if (nickIcon.getWidth() != srcNickIcon.getWidth()) {
			srcNickIcon.recycle();
		}
		lp = new LinearLayout.LayoutParams(nickIcon.getWidth(), nickIcon.getHeight());
		lp.gravity = Gravity.CENTER_VERTICAL;
		if (Build.VERSION.SDK_INT >= 16) {
			vNickIcon.setBackground(new BitmapDrawable(getResources(), nickIcon));
		} else {
			vNickIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), nickIcon));
		}
		lytConfirm.addView(vNickIcon, lp);
		
		signupConfirmEdit = new EditText(context);
		lp = new LinearLayout.LayoutParams(inputWidth, LayoutParams.MATCH_PARENT);
		lp.leftMargin = paddingLeft;
		if (Build.VERSION.SDK_INT >= 16) {
			signupConfirmEdit.setBackground(new ColorDrawable());
		} else {
			signupConfirmEdit.setBackgroundDrawable(new ColorDrawable());
		}
		signupConfirmEdit.setGravity(Gravity.CENTER_VERTICAL);
		signupConfirmEdit.setHint(ResHelper.getStringRes(context, "srec_signin_psw_conf_hint"));
		signupConfirmEdit.setSingleLine();
		signupConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		signupConfirmEdit.setTextColor(0xffffffff);
		signupConfirmEdit.setHintTextColor(0xffdddddd);
		signupConfirmEdit.setPadding(paddingLeft, 0, paddingLeft, 0);
		signupConfirmEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		signupConfirmEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		lytConfirm.addView(signupConfirmEdit, lp);
		
		vLine = new View(context);
		vLine.setBackgroundColor(0xff226fc3);
		lp = new LinearLayout.LayoutParams(inputWidth, lineHeight);
		lp.gravity = Gravity.RIGHT;
		inputsLayout.addView(vLine, lp);
		
		// 注册按钮
		signupButton = new TextView(context);
		int buttonWidth = GuiHelper.scaleDip(162);
		int buttonHeight = GuiHelper.scaleDip(36);
		lp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		lp.topMargin = GuiHelper.scaleDip(36);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		signupButton.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_signin_btn_back"));
		signupButton.setGravity(Gravity.CENTER);
		// Only this label differs from the sign-in button; background resource and size are
		// shared.
		signupButton.setText(ResHelper.getStringRes(context, "srec_create_account"));
		signupButton.setTextColor(0xffffffff);
		signupButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		inputsLayout.addView(signupButton, lp);
	}
	
}
