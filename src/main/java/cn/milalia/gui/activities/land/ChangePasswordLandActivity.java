/*
 * Presents a landscape change-password screen: setup builds the view and wires the back and submit
 * buttons, and onClick validates the three inputs in order before calling
 * MilaLiaApi.changePassword. When no password is stored, the old-password row is hidden and
 * pre-filled. On success a toast is shown and the host is finished with a result map whose
 * "signout" entry is true.
 */
package cn.milalia.gui.activities.land;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.SecureScreenActivity;
import cn.milalia.gui.activities.SecureScreenPresenter;
import cn.milalia.gui.layouts.land.SrecChangePasswordLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * 修改密码
 */
public class ChangePasswordLandActivity extends SecureScreenPresenter implements View.OnClickListener {
	private SrecChangePasswordLand passwordView;
	
	@Override
	public void setup() {
		passwordView = new SrecChangePasswordLand(host.getContext());
		setContentView(passwordView);
		
		passwordView.backButton.setOnClickListener(this);      // 返回
		// The placeholder text lets the non-empty old-password check in onClick pass while the row
		// is hidden, since the user cannot type into it.
		if (TextUtils.isEmpty(ConfigStore.getInstance().getPassword())) {
			// 没有保存的密码时隐藏旧密码输入
			passwordView.oldPasswordInput.setText("unknwon");
			((View) passwordView.oldPasswordInput.getParent()).setVisibility(View.GONE);
			passwordView.oldPasswordDivider.setVisibility(View.GONE);
		}
		passwordView.submitButton.setOnClickListener(this);    // 提交
	}

	@Override
	public void onClick(View v) {
		// Only the back and submit buttons have this listener, so every other click is handled as
		// a submit.
		if (v.equals(passwordView.backButton)) {
			host.finish();
		} else {
			String oldPsw = passwordView.oldPasswordInput.getText().toString().trim();
			// Inputs are trimmed before checking, so a field holding only spaces counts as empty.
			if (oldPsw.length() <= 0) {
				int resId = ResHelper.getStringRes(host.getContext(), "srec_old_psw_is_empty");
				Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
				return;
			}
			String newPsw = passwordView.newPasswordInput.getText().toString().trim();
			// The trimmed new password needs at least 6 characters: "abc12" (5) is rejected,
			// "abc123" (6) passes.
			if (newPsw.length() < 6) {
				int resId = ResHelper.getStringRes(host.getContext(), "srec_len_of_psw_must_longer_than_6");
				Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
				return;
			}
			String retype = passwordView.confirmPasswordInput.getText().toString().trim();
			// The confirmation must match the trimmed new password exactly, including case.
			if (newPsw.length() <= 0 || !newPsw.equals(retype)) {
				int resId = ResHelper.getStringRes(host.getContext(), "srec_psw_not_be_conf");
				Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The dialog is not dismissed here; it is attached to the callback with
			// setProgressDialog.
			Dialog dialog = GuiHelper.createProgressDialog(host.getContext());
			dialog.show();
			RequestCallback callback = new RequestCallback() {
				public void onSuccess(Object result) {
					int resId = ResHelper.getStringRes(host.getContext(), "srec_password_changed");
					Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
					HashMap<String, Object> res = new HashMap<String, Object>();
					// The "signout" flag tells the caller that the password changed.
					res.put("signout", true);
					((SecureScreenActivity) host).setResult(res);
					((SecureScreenActivity) host).finish();
				}
			};
			callback.setProgressDialog(dialog);
			MilaLiaApi.changePassword(oldPsw, newPsw, callback);
		}
	}
	
}
