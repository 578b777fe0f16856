/*
 * Builds the portrait profile settings screen as a frame with three layers: a scrolling column of
 * rows, then a full-size translucent mask, then a menu anchored to the bottom. Later children of a
 * FrameLayout draw on top, so the mask covers the list and the menu sits over the mask. The mask
 * and the menu both start GONE, and the owner must show and hide them together. This class only
 * creates views; all tap handling is attached by the owner through the public fields.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

/**
 * 竖屏的个人设置界面：头像、昵称（可编辑，点所在行提交）、修改密码、绑定手机、几个说明行与注销按钮；
 * 点头像时从底部弹出拍照/相册/取消菜单，后面是半透明的遮罩
 */
public class SrecProfileConfigPort extends FrameLayout {
	public TextView backView;
	public AsyncImageView avatarView;
	public LinearLayout nicknameRow;
	public EditText nicknameText;
	public TextView passwordRow, phoneText;
	public TextView feedbackRow, aboutRow, helpRow, privacyRow, agreementRow;
	public TextView signOutButton;
	public View avatarMenuMask;
	public LinearLayout avatarMenu;
	public TextView captureButton, pickButton, cancelButton;

	public SrecProfileConfigPort(Context context) {
		super(context);
		ScrollView scroll = new ScrollView(context);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		int space = GuiHelper.scaleDip(40);
		list.setPadding(space, space, space, space);
		// The column wraps its content, so the ScrollView can scroll once the rows are taller than
		// the screen.
		scroll.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		backView = newText(context, "srec_back");
		backView.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getBitmapRes(context, "srec_back_arr_blue_base"), 0, 0, 0);
		list.addView(backView);

		avatarView = new AsyncImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GuiHelper.scaleDip(52), GuiHelper.scaleDip(52));
		lp.topMargin = space;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		list.addView(avatarView, lp);

		nicknameRow = new LinearLayout(context);
		nicknameRow.setGravity(Gravity.CENTER_VERTICAL);
		list.addView(nicknameRow, rowParams());
		nicknameText = new EditText(context);
		nicknameText.setSingleLine();
		nicknameText.setTextColor(0xffffffff);
		nicknameText.setHint(ResHelper.getStringRes(context, "srec_signin_nick_hint"));
		nicknameRow.addView(nicknameText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// The confirm label is not kept in a field, so the only handle on it is its parent,
		// nicknameRow.
		nicknameRow.addView(newText(context, "srec_ok"));

		passwordRow = addRow(list, "srec_change_psw");
		phoneText = addRow(list, "srec_bine_phone");
		feedbackRow = addRow(list, "srec_feedback");
		aboutRow = addRow(list, "srec_about");
		helpRow = addRow(list, "srec_help");
		privacyRow = addRow(list, "srec_privacy");
		agreementRow = addRow(list, "srec_agreement");
		signOutButton = addRow(list, "srec_signout");
		// Replaces the vertical-only gravity from newText, so the sign-out text is centred both
		// ways on its background image.
		signOutButton.setGravity(Gravity.CENTER);
		signOutButton.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_signout_btn_back"));

		// 头像菜单
		avatarMenuMask = new View(context);
		avatarMenuMask.setBackgroundColor(0x7f000000);
		avatarMenuMask.setVisibility(View.GONE);
		addView(avatarMenuMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		avatarMenu = new LinearLayout(context);
		avatarMenu.setOrientation(LinearLayout.VERTICAL);
		avatarMenu.setBackgroundColor(0xff2378d5);
		avatarMenu.setVisibility(View.GONE);
		// Gravity.BOTTOM in the frame params pins the menu to the bottom edge, while its height
		// wraps the three rows.
		addView(avatarMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		captureButton = addRow(avatarMenu, "srec_take_photo");
		pickButton = addRow(avatarMenu, "srec_pick_photo");
		cancelButton = addRow(avatarMenu, "srec_cancel");
	}

	/**
	 * Returns a new params object on each call, so every row owns its own params and a change to
	 * one row's margins never moves another.
	 */
	private LinearLayout.LayoutParams rowParams() {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(100));
	}

	private TextView newText(Context context, String textRes) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(0xffffffff);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(36));
		tv.setText(ResHelper.getStringRes(context, textRes));
		return tv;
	}

	/**
	 * Uses the parent's context, so it serves both the scrolling list and the avatar menu. Every
	 * row gets the fixed rowParams height and 20-scaled side padding.
	 */
	private TextView addRow(LinearLayout parent, String textRes) {
		TextView row = newText(parent.getContext(), textRes);
		row.setPadding(GuiHelper.scaleDip(20), 0, GuiHelper.scaleDip(20), 0);
		parent.addView(row, rowParams());
		return row;
	}
}
