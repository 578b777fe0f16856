/*
 * Presents a change-password form, checks the old, new and confirmation fields in that order, and
 * sends the change through MilaLiaApi with a progress dialog attached to the request callback. On
 * success it shows a toast, hands the host a result map whose "type" is 3, and finishes the host;
 * the back view only finishes it. When no password is stored, the old-password row is hidden and
 * filled with placeholder text.
 */
package cn.milalia.gui.activities.port;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.SecureScreenActivity;
import cn.milalia.gui.activities.SecureScreenPresenter;
import cn.milalia.gui.layouts.port.SrecChangePasswordPort;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/** Change password */
public class ChangePasswordActivity extends SecureScreenPresenter implements OnClickListener {
	private SrecChangePasswordPort changePasswordPort;

	@Override
	public void setup() {
		changePasswordPort = new SrecChangePasswordPort(host.getContext());
		setContentView(changePasswordPort);

		changePasswordPort.backView.setOnClickListener(this);
		// With no stored password, the old field gets non-empty text so the empty check in onClick
		// passes, and both its parent view and oldPasswordRow are hidden.
		if (TextUtils.isEmpty(ConfigStore.getInstance().getPassword())) {
			changePasswordPort.oldPasswordEdit.setText("unknwon");
			View tr = (View) changePasswordPort.oldPasswordEdit.getParent();
			tr.setVisibility(View.GONE);
			changePasswordPort.oldPasswordRow.setVisibility(View.GONE);
		}

		changePasswordPort.submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(changePasswordPort.backView)) {
			host.finish();
		} else {
			// Validation stops at the first failure with a toast: an empty old password, then a
			// new password under 6 characters after trimming (for example, "abc12" has 5 and is
			// rejected), then a confirmation that does not match.
			String oldPassword = changePasswordPort.oldPasswordEdit.getText().toString().trim();
			if (oldPassword.length() <= 0) {
				int resId = ResHelper.getStringRes(host.getContext(),
						"srec_old_psw_is_empty");
				Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
				return;
			}

			String newPassword = changePasswordPort.newPasswordEdit.getText().toString().trim();
			if (newPassword.length() < 6) {
				int resId = ResHelper.getStringRes(host.getContext(),
						"srec_len_of_psw_must_longer_than_6");
				Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
				return;
			}

			String confirmPassword = changePasswordPort.confirmPasswordEdit.getText().toString().trim();
			if (newPassword.length() <= 0 || !newPassword.equals(confirmPassword)) {
				int resId = ResHelper.getStringRes(host.getContext(),
						"srec_psw_not_be_conf");
				Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
				return;
			}

			Dialog dialog = GuiHelper.createProgressDialog(host.getContext());
			dialog.show();
			RequestCallback callback = new RequestCallback() {
				public void onSuccess(Object data) {
					int resId = ResHelper.getStringRes(((SecureScreenActivity) host).getContext(),
							"srec_password_changed");
					Toast.makeText(((SecureScreenActivity) host).getContext(),
							resId, Toast.LENGTH_SHORT).show();

					HashMap<String, Object> res = new HashMap<String, Object>();
					// Type 3 tells the screen that opened this one that the password changed;
					// ProfileConfigActivity copies it into its resultCode, which makes the change
					// count as non-zero.
					res.put("type", 3);
					((SecureScreenActivity) host).setResult(res);

					((SecureScreenActivity) host).finish();
				}
			};
			callback.setProgressDialog(dialog);
			MilaLiaApi.changePassword(oldPassword, newPassword, callback);
		}
	}

}
