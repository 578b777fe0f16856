/*
 * Landscape sign-in and sign-up screen. The mode field switches between the two forms; the title
 * area, the back key and the sign-up link move between them, and this presenter is registered
 * again on all four clickable views after each switch. The sign-in button runs onHostPause, which
 * validates nick and password and calls signIn. The sign-up button, throttled to one call per two
 * seconds, runs onHostDestroy, which validates the fields and calls signUp. Either success sets a
 * result map with status 200 on the host and finishes it.
 */
package cn.milalia.gui.activities.land;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.KeyHandlerActivity;
import cn.milalia.gui.activities.KeyHandlerPresenter;
import cn.milalia.gui.layouts.land.SrecSigninLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * 横屏的登录页面
 */
public class SigninActivity extends KeyHandlerPresenter implements View.OnClickListener {
	private SrecSigninLand signinView;
	/**
	 * 0 shows the sign-in form and 1 the sign-up form; it starts at 0.
	 */
	private int mode;
	private long lastClickTime; // 最后一次点击【注册】的时间
	
	@Override
	public void setup() {
		// 视图
		signinView = new SrecSigninLand(host.getContext());
		setContentView(signinView);
		
		// 事件
		signinView.titleLayout.setOnClickListener(this);
		signinView.goSignupText.setOnClickListener(this);
		signinView.signinButton.setOnClickListener(this);
		signinView.signupButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(signinView.titleLayout)) { // 左上角标题区域，登录状态取消；注册状态转到登录
			// In sign-in mode the title area closes the screen; in sign-up mode it returns to the
			// sign-in form.
			if (mode == 0) { // 登录
				host.finish();
			} else { // 注册
				mode = 0;
				signinView.showSignin();
				
				// 事件
				signinView.titleLayout.setOnClickListener(this);
				signinView.goSignupText.setOnClickListener(this);
				signinView.signinButton.setOnClickListener(this);
				signinView.signupButton.setOnClickListener(this);
			}
		} else if (v.equals(signinView.goSignupText)) { // 点击【立即注册】
			// 切换到注册模式
			mode = 1;
			signinView.showSignup();
			
			// 事件
			signinView.titleLayout.setOnClickListener(this);
			signinView.goSignupText.setOnClickListener(this);
			signinView.signinButton.setOnClickListener(this);
			signinView.signupButton.setOnClickListener(this);
		} else if (v.equals(signinView.signinButton)) { // 点击【登录】
			onHostPause();
		} else if (v.equals(signinView.signupButton)) { // 点击【注册】
			long currentTime = System.currentTimeMillis();
			// lastClickTime starts at 0, so the first click always passes. Clicks at T, T+1500 and
			// T+2500 ms: the first runs, the second is ignored (1500 is not above 2000), and the
			// third runs (2500 is above 2000).
			if (currentTime - lastClickTime > 2000) {
				lastClickTime = currentTime;
				onHostDestroy();
			}
		}
	}
	
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Only a back key-down in sign-up mode is consumed, and it returns to the sign-in form.
		// Every other key, and a key-up, goes to the superclass.
		if (mode == 1) { // 注册
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					mode = 0;
					signinView.showSignin();
					
					// 事件
					signinView.titleLayout.setOnClickListener(this);
					signinView.goSignupText.setOnClickListener(this);
					signinView.signinButton.setOnClickListener(this);
					signinView.signupButton.setOnClickListener(this);
					return true;
				}
				break;
			}
		}
		return super.handleKeyEvent(keyCode, event);
	}
	
	@Override
	public void onHostPause() {
		// 检查登录信息完整性
		String nick = signinView.signinNickEdit.getText().toString().trim();
		int nicklen = nick.length();
		// Both fields are trimmed, so input made only of whitespace counts as empty. It shows the
		// sign-in failure toast and sends no request.
		if (nicklen <= 0) {
			int id = ResHelper.getStringRes(host.getContext(), "srec_signin_failed");
			Toast.makeText(host.getContext(), id, Toast.LENGTH_SHORT).show();
			return;
		}
		String passwd = signinView.signinPasswordEdit.getText().toString().trim();
		int passwdlen = passwd.length();
		if (passwdlen <= 0) {
			int id = ResHelper.getStringRes(host.getContext(), "srec_signin_failed");
			Toast.makeText(host.getContext(), id, Toast.LENGTH_SHORT).show();
			return;
		}
		
		Dialog dialog = GuiHelper.createProgressDialog(host.getContext());
		dialog.show();
		RequestCallback callback = new RequestCallback() {
			
			public void onSuccess(Object res) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("status", 200);
				((KeyHandlerActivity) host).setResult(data);
				((KeyHandlerActivity) host).finish();
			}
			
		};
		// The dialog is given to the callback, and the error resource names the message shown for
		// a failed request.
		callback.setProgressDialog(dialog);
		callback.setErrorRes("srec_signin_failed");
		MilaLiaApi.signIn(nick, passwd, callback);
	}
	
	@Override
	public void onHostDestroy() {
		// 判断注册信息是否完整
		String name = signinView.signupNickEdit.getText().toString().trim();
		// The length is measured with ResHelper.getTextLengthInWord and must lie in 3 to 14
		// inclusive. Outside that range a toast names the limit and no request is sent.
		int namelen = ResHelper.getTextLengthInWord(name);
		if (namelen < 3) {
			int id = ResHelper.getStringRes(host.getContext(), "srec_len_of_nick_must_longer_than_2_char_or_3_word");
			Toast.makeText(host.getContext(), id, Toast.LENGTH_SHORT).show();
			return;
		} else if (namelen > 14) {
			int id = ResHelper.getStringRes(host.getContext(), "srec_len_of_nick_must_less_than_7_char_or_14_word");
			Toast.makeText(host.getContext(), id, Toast.LENGTH_SHORT).show();
			return;
		}
		String passwd = signinView.signupPasswordEdit.getText().toString().trim();
		// The trimmed password needs at least 6 characters and must equal the trimmed
		// confirmation.
		if (passwd.length() < 6) {
			int id = ResHelper.getStringRes(host.getContext(), "srec_len_of_psw_must_longer_than_6");
			Toast.makeText(host.getContext(), id, Toast.LENGTH_SHORT).show();
			return;
		}
		String repasswd = signinView.signupConfirmEdit.getText().toString().trim();
		if (passwd.length() <= 0 || !passwd.equals(repasswd)) {
			int id = ResHelper.getStringRes(host.getContext(), "srec_psw_not_be_conf");
			Toast.makeText(host.getContext(), id, Toast.LENGTH_SHORT).show();
			return;
		}

		Dialog dialog = GuiHelper.createProgressDialog(host.getContext());
		dialog.show();
		RequestCallback callback = new RequestCallback() {

			public void onSuccess(Object res) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("status", 200);
				((KeyHandlerActivity) host).setResult(data);
				((KeyHandlerActivity) host).finish();
			}

		};
		callback.setProgressDialog(dialog);
		callback.setErrorRes("srec_signup_failed");
		MilaLiaApi.signUp(name, passwd, callback);
	}
	
}
