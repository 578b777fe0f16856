/*
 * Shows the signed-in user's profile settings: avatar, nickname, password, bound phone, sign-out
 * and several information rows. Each action records its outcome in resultCode, which onHostFinish
 * turns into a result map for the host: any non-zero code sets "changed", and code 5 also sets
 * "signout". New avatar images come from PhotoCropActivity, which delivers them to handleMessage
 * because this presenter is its Callback; the image is then uploaded and set in two chained
 * requests. Phone binding runs through an SMS verification builder whose verify step asks the
 * server whether the number is already bound.
 */
package cn.milalia.gui.activities.port;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.ResultCallback;
import cn.milalia.biz.SmsSdkBuilder;
import cn.milalia.biz.VerifyCallback;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.share.ShareSdkHelper;
import cn.milalia.core.gui.share.ShareSdkHelper.Platform;
import cn.milalia.gui.activities.PhotoCropActivity;
import cn.milalia.gui.activities.SecureScreenActivity;
import cn.milalia.gui.activities.TipsActivity;
import cn.milalia.gui.activities.TipsPresenter;
import cn.milalia.gui.layouts.port.SrecProfileConfigPort;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/** 个人设置 */
public class ProfileConfigActivity extends TipsPresenter implements Callback,
		OnClickListener {
	private SrecProfileConfigPort profilePort;
	/**
	 * Records the last change made here: 1 for avatar, 2 for nickname, 5 for signed out, or the
	 * "type" returned by the secure screen, such as 4 after a phone change. 0 means nothing
	 * changed and no result is sent.
	 */
	private int resultCode;

	@Override
	public void setup() {
		profilePort = new SrecProfileConfigPort(host.getContext());
		setContentView(profilePort);

		HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();
		profilePort.backView.setOnClickListener(this);

		// The avatar is 52 dip square with a corner radius of 26 dip, half its side.
		// srec_default_user_icon is the fallback image.
		int size = GuiHelper.scaleDip(52);
		profilePort.avatarView.getLayoutParams().width = size;
		profilePort.avatarView.getLayoutParams().height = size;
		profilePort.avatarView.setRound(GuiHelper.scaleDip(26));
		int id = ResHelper.getBitmapRes(host.getContext(),
				"srec_default_user_icon");
		// setup reads the map from getSignInUser without a null check, so it expects a signed-in
		// user to be stored.
		profilePort.avatarView.execute((String) user.get("avatar"), id);
		profilePort.avatarView.setOnClickListener(this);

		profilePort.nicknameText.setText((String) user.get("nickname"));
		profilePort.nicknameRow.setOnClickListener(this);
		profilePort.passwordRow.setOnClickListener(this);

		// A "hide" setting removes the phone entry and leaves it without a click listener.
		// Otherwise, it shows a bind prompt when no phone is stored, or the number formatted into
		// srec_bine_phone_x.
		if(ConfigStore.getInstance().getShowBindPhone().equals("hide")) {
			profilePort.phoneText.setVisibility(View.GONE);
		}
		else {
			String phone = (String) user.get("phone");
			if (TextUtils.isEmpty(phone)) {
				profilePort.phoneText.setText(ResHelper.getStringRes(host.getContext(),
						"srec_bine_phone"));
			} else {
				int resId = ResHelper.getStringRes(host.getContext(),
						"srec_bine_phone_x");
				String text = host.getContext().getString(resId, phone);
				profilePort.phoneText.setText(text);
			}
			profilePort.phoneText.setOnClickListener(this);
		}
		profilePort.signOutButton.setOnClickListener(this);

		// The avatar menu, its buttons and its mask get this listener too. Because onClick always
		// hides the menu first, a tap on any of them closes it.
		profilePort.avatarMenu.setOnClickListener(this);
		profilePort.captureButton.setOnClickListener(this);
		profilePort.pickButton.setOnClickListener(this);
		profilePort.cancelButton.setOnClickListener(this);
		profilePort.avatarMenuMask.setOnClickListener(this);

		profilePort.feedbackRow.setOnClickListener(this);
		profilePort.aboutRow.setOnClickListener(this);
		profilePort.helpRow.setOnClickListener(this);
		profilePort.privacyRow.setOnClickListener(this);
		profilePort.agreementRow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click first hides the avatar menu and its mask; only the avatar view branch opens
		// the menu again.
		profilePort.avatarMenu.setVisibility(View.GONE);
		profilePort.avatarMenuMask.setVisibility(View.GONE);

		if (v.equals(profilePort.backView)) {
			host.finish();
		} else if (v.equals(profilePort.avatarView)) {
			profilePort.avatarMenu.setVisibility(View.VISIBLE);
		} else if (v.equals(profilePort.nicknameRow)) {
			changeNickname();
		} else if (v.equals(profilePort.passwordRow)) {
			// The password row opens the secure screen. Its result map goes through
			// handleBindResult, which copies "type" into resultCode.
			SecureScreenActivity cp = new SecureScreenActivity();
			cp.setBackground(host.getBackground());
			cp.showForResult(host.getContext(), null, new FakeActivity() {
				@Override
				public void onResult(HashMap<String, Object> res) {
					handleBindResult(res);
				}
			});
		} else if (v.equals(profilePort.phoneText)) {
			bindPhone();
		} else if (v.equals(profilePort.signOutButton)) {
			signOut();
		} else if (v.equals(profilePort.captureButton)) {
			PhotoCropActivity pa = new PhotoCropActivity();
			// Capture and pick both ask PhotoCropActivity for a 180 by 180 image and name this
			// presenter as the callback, so the outcome arrives in handleMessage.
			pa.setSize(180, 180);
			pa.setCallback(this);
			pa.captureImage(v.getContext());
		} else if (v.equals(profilePort.pickButton)) {
			PhotoCropActivity pa = new PhotoCropActivity();
			pa.setSize(180, 180);
			pa.setCallback(this);
			pa.pickImage(v.getContext());
		}
	}

	/**
	 * An empty entry puts back the stored nickname and stops, and an unchanged one sends nothing.
	 * A new nickname must measure 3 to 14 by ResHelper.getTextLengthInWord, so 2 is rejected as
	 * too short and 15 as too long. Only then is it sent with a progress dialog, and success sets
	 * resultCode to 2.
	 */
	private void changeNickname() {
		HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();
		String nickname = null;
		if(user != null) {
			nickname = (String) user.get("nickname");
		}
		String text = profilePort.nicknameText.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			if (!TextUtils.isEmpty(nickname)) {
				profilePort.nicknameText.setText(nickname);
			}
			return;
		}
		if (!text.equals(nickname)) {
			// 修改昵称
			int wordCount = ResHelper.getTextLengthInWord(text);
			if (wordCount < 3) {
				int resId = ResHelper.getStringRes(host.getContext(),
						"srec_len_of_nick_must_longer_than_2_char_or_3_word");
				Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
				return;
			}
			if (wordCount > 14) {
				int resId = ResHelper.getStringRes(host.getContext(),
						"srec_len_of_nick_must_less_than_7_char_or_14_word");
				Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
				return;
			}

			Dialog dlg = GuiHelper.createProgressDialog(host.getContext());
			dlg.show();
			RequestCallback callback = new RequestCallback() {
				public void onSuccess(Object data) {
					resultCode = 2;

					int resId = ResHelper.getStringRes(((TipsActivity) host).getContext(),
							"srec_nickname_changed");
					Toast.makeText(((TipsActivity) host).getContext(), resId,
							Toast.LENGTH_SHORT).show();
				}
			};
			callback.setProgressDialog(dlg);
			MilaLiaApi.updateNickname(text, callback);
		}
	}

	/**
	 * A null map or one without "type" is ignored. Otherwise, the type becomes resultCode, and
	 * type 4 rebuilds the phone label from the stored signed-in user, using the same two cases as
	 * setup.
	 */
	private void handleBindResult(HashMap<String, Object> res) {
		if (res == null || !res.containsKey("type")) {
			return;
		}

		resultCode = (Integer) res.get("type");
		if (resultCode == 4) {
			// 修改绑定手机结果
			HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();
			String phone = (String) user.get("phone");
			if (TextUtils.isEmpty(phone)) {
				profilePort.phoneText.setText(ResHelper.getStringRes(host.getContext(),
						"srec_bine_phone"));
			} else {
				int resId = ResHelper.getStringRes(host.getContext(),
						"srec_bine_phone_x");
				String text = host.getContext().getString(resId, phone);
				profilePort.phoneText.setText(text);
			}
		}
	}

	/**
	 * Any Throwable thrown while building or showing the SMS flow is logged and reported with the
	 * srec_can_not_find_smssdk toast.
	 */
	private void bindPhone() {
		try {
			SmsSdkBuilder b = new SmsSdkBuilder();
			b.setVerifyCallback(new VerifyCallback() {
				@Override
				public boolean verify(String country, String phone) {
					boolean exist = false;

					try {
						// 检查手机是否已经绑定过
						exist = MilaLiaApi.checkPhone(phone);
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}

					if (exist) {
						UIHandler.sendEmptyMessage(1, new Callback() {
							@Override
							public boolean handleMessage(Message msg) {
								int resId = ResHelper.getStringRes((((TipsActivity) host).getContext()),
										"srec_error_desc_422");
								Toast.makeText(((TipsActivity) host).getContext(),
										resId, Toast.LENGTH_SHORT).show();
								return false;
							}
						});
					}

					return exist;
				}
			});
			b.setResultCallback(new ResultCallback() {
				@Override
				public void onResult(int event, int result, Object data) {
					super.onResult(event, result, data);

					// Only a result of -1 binds the number. The country and phone from the data
					// map go to the server, and on success the label shows the new number.
					if (result == -1) {
						// 绑定手机号
						@SuppressWarnings("unchecked")
						HashMap<String, String> hashMap = (HashMap<String, String>) data;
						final String country = hashMap.get("country");
						final String phone = hashMap.get("phone");
						Dialog dlg = GuiHelper.createProgressDialog(((TipsActivity) host).getContext());
						RequestCallback callBack = new RequestCallback() {
							public void onSuccess(Object data) {
								int resId = ResHelper.getStringRes(((TipsActivity) host).getContext(),
										"srec_bine_phone_x");
								String text = ((TipsActivity) host).getContext().getString(resId, phone);
								profilePort.phoneText.setText(text);
							}
						};
						callBack.setProgressDialog(dlg);
						MilaLiaApi.bindPhone(country, phone, callBack);
					}
				}
			});
			b.show(host.getContext());
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);

			int resId = ResHelper.getStringRes(host.getContext(),
					"srec_can_not_find_smssdk");
			Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With no stored password, a dialog that cannot be cancelled asks the user to set one through
	 * the secure screen, and nothing is cleared. Otherwise, debug mode is turned off, the stored
	 * sign-in data is cleared, and each ShareSdkHelper platform account is removed. resultCode 5
	 * is then set and the host finishes. A failure while clearing is logged, and sign-out still
	 * completes.
	 */
	private void signOut() {
		String password = ConfigStore.getInstance().getPassword();
		if (password.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext());
			builder.setMessage(ResHelper.getStringRes(host.getContext(),
					"srec_password_is_needed"));
			builder.setPositiveButton(ResHelper.getStringRes(host.getContext(),
							"srec_yes"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case AlertDialog.BUTTON_POSITIVE: {
							SecureScreenActivity cp = new SecureScreenActivity();
							cp.setBackground(((TipsActivity) host).getBackground());
							cp.showForResult(((TipsActivity) host).getContext(), null, new FakeActivity() {
								@Override
								public void onResult(HashMap<String, Object> res) {
									handleBindResult(res);
								}
							});
						} break;
					}
				}
			});
			builder.setCancelable(false);
			builder.show();
		} else {
			MilaLiaApi.setDebugMode(false);
			try {
				ConfigStore.getInstance().clearSignInInfo();

				ShareSdkHelper pfHelper = new ShareSdkHelper();
				Platform[] pfs = pfHelper.getPlatforms();
				if (pfs != null) {
					for (Platform p : pfs) {
						p.removeAccount();
					}
				}
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}

			resultCode = 5;
			host.finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// An arg1 of 1 means PhotoCropActivity supplied the avatar string in msg.obj; any other
		// value is reported as a failed capture.
		if (msg.arg1 == 1) {
			// 已获取头像图片，开始上传
			final Dialog dlg = GuiHelper.createProgressDialog(host.getContext());
			dlg.show();

			final String avatar = (String) msg.obj;
			// Two requests run in sequence and share one dialog. The map returned by uploadAvatar
			// gives the "avatar" value passed to updateAvatar. Only updateAvatar's callback
			// receives the dialog and the srec_update_avatar_failed error resource, so an upload
			// failure dismisses the dialog by hand below.
			MilaLiaApi.uploadAvatar(avatar, new RequestCallback() {
				public void onSuccess(Object data) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> avatarRes = (HashMap<String, Object>) data;
					String avatar = (String) avatarRes.get("avatar");
					RequestCallback callback = new RequestCallback() {
						public void onSuccess(Object data) {
							resultCode = 1;

							HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();

							int id = ResHelper.getBitmapRes(((TipsActivity) host).getContext(),
									"srec_default_user_icon");
							// The view reloads from the stored signed-in user, not from the value
							// just sent.
							profilePort.avatarView.execute((String) user.get("avatar"), id);
						}
					};
					callback.setProgressDialog(dlg);
					callback.setErrorRes("srec_update_avatar_failed");
					MilaLiaApi.updateAvatar(avatar, callback);
				}

				public void onFailure(Throwable t) {
					MilaLiaLog.getLogger().w(t);

					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
					}

					int resId = ResHelper.getStringRes(((TipsActivity) host).getContext(),
							"srec_upload_avatar_failed");
					Toast.makeText(((TipsActivity) host).getContext(), resId, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// 拍照获取头像失败
			int resId = ResHelper.getStringRes(host.getContext(),
					"srec_take_pic_failed");
			Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public void onHostFinish() {
		// With resultCode 0, for example after only browsing, no result is set. Code 4 gives
		// changed true and signout false; code 5 sets both to true.
		if (resultCode != 0) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("changed", true);
			if (resultCode == 5) {
				res.put("signout", true);
			} else {
				res.put("signout", false);
			}
			((TipsActivity) host).setResult(res);
		}
	}

}
