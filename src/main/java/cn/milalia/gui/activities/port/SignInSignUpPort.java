/*
 * Shows a sign-in form and a sign-up form in one host screen and submits whichever the user
 * chooses. setup builds the view and routes four buttons to onClick, which either swaps the
 * visible layout or calls onHostPause (sign in) or onHostDestroy (sign up). Each submit method
 * checks its fields locally, shows a progress dialog that it hands to a RequestCallback, and calls
 * MilaLiaApi. On success the host is cast to KeyHandlerActivity, given a map with status 200, and
 * finished.
 */
package cn.milalia.gui.activities.port;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.KeyHandlerActivity;
import cn.milalia.gui.activities.KeyHandlerPresenter;
import cn.milalia.gui.layouts.port.SrecSigninPort;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/** 登入或注册界面，成功后透传结果并关闭所在的activity */
public class SignInSignUpPort extends KeyHandlerPresenter
		implements OnClickListener {
	/**
	 * Created in setup; onClick and both submit methods read it, so setup has to run before any of
	 * them.
	 */
	private SrecSigninPort signinView;

	@Override
	public void setup() {
		signinView = new SrecSigninPort(host.getContext());
		setContentView(signinView);
		// One listener serves all four buttons; onClick tells them apart with equals.
		signinView.toSigninButton.setOnClickListener(this);         //各按钮都注册监听
		signinView.signinButton.setOnClickListener(this);
		signinView.toSignupButton.setOnClickListener(this);
		signinView.signupButton.setOnClickListener(this);
	}
	
	/** 点击登入
	* 请求参数：账号、密码
	 * */
	@Override
	public void onHostPause() {                
		// Because of trim, an account made only of spaces counts as empty and is rejected.
		String account = signinView.accountEdit.getText().toString().trim();
	
		//账号不能为空
		if(account.length() <= 0) {// 登录失败
			// The same failure string is used here and, through setErrorRes below, for a failed
			// server request.
			int resId = ResHelper.getStringRes(host.getContext(),
					"srec_signin_failed");
			Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT).show();
			return;
		}

		String password = signinView.passwordEdit.getText().toString().trim();
		if (password.length() <= 0) {// 登录失败
			int resId = ResHelper.getStringRes(host.getContext(),
					"srec_signin_failed");
			Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The dialog is shown here and then handed to the callback; no code in this class
		// dismisses it.
		Dialog pd = GuiHelper.createProgressDialog(host.getContext());
		pd.show();

		RequestCallback cb = new RequestCallback() {
			public void onSuccess(Object res) {
				HashMap<String, Object> rMap = new HashMap<String, Object>();
				// The caller of this screen receives only this status entry, not the server
				// response.
				rMap.put("status", 200);
				((KeyHandlerActivity) host).setResult(rMap);
				((KeyHandlerActivity) host).finish();
			}
		};
		cb.setProgressDialog(pd);
		cb.setErrorRes("srec_signin_failed");
		MilaLiaApi.signIn(account, password, cb);
	}

	/** 点击注册
	 昵称长度须在3到14之间（按ResHelper.getTextLengthInWord计算），
	 密码须至少为6个字符长度。两次密码需一致
	 * */
	@Override
	public void onHostDestroy() {
		String nickname = signinView.nicknameEdit.getText().toString().trim(); //昵称
		// The length is measured in ResHelper word units, not chars. Allowed values are 3 to 14
		// inclusive, so 2 and 15 are rejected and 3 and 14 pass.
		int length = ResHelper.getTextLengthInWord(nickname);
		if (length < 3) {
			int resId = ResHelper.getStringRes(
					host.getContext(),
					"srec_len_of_nick_must_longer_than_2_char_or_3_word");
			Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT)
					.show();
			return;    //昵称太短
		} else if (length > 14) {
			int resId = ResHelper.getStringRes(
					host.getContext(),
					"srec_len_of_nick_must_less_than_7_char_or_14_word");
			Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT)
					.show();
			return;    //昵称太长
		}

		String password = signinView.signupPasswordEdit.getText().toString().trim();
		// The length is checked after trim, so "  abcde  " counts as 5 chars and is rejected.
		if (password.length() < 6) {
			int resId = ResHelper.getStringRes(host.getContext(),
					"srec_len_of_psw_must_longer_than_6");
			Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The trimmed confirmation must equal the trimmed password exactly, so "secret1" and
		// "secret1 " match.
		String conf = signinView.confirmPasswordEdit.getText().toString().trim();
		if (password.length() <= 0 || !password.equals(conf)) {
			int resId = ResHelper.getStringRes(host.getContext(),
					"srec_psw_not_be_conf");
			Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		Dialog pd = GuiHelper.createProgressDialog(host.getContext());
		pd.show();
        //注册时候需要提交nickname password
		RequestCallback cb = new RequestCallback() {
			public void onSuccess(Object res) {
				HashMap<String, Object> rMap = new HashMap<String, Object>();
				rMap.put("status", 200);
				((KeyHandlerActivity) host).setResult(rMap);
				((KeyHandlerActivity) host).finish();
			}
		};
		cb.setProgressDialog(pd);
		cb.setErrorRes("srec_signup_failed");    //注册失败
		MilaLiaApi.signUp(nickname, password, cb);
	}

	//上次点击注册的时间
	private long  lastClickTime;
	@Override
	public void onClick(View v) {
		if (v.equals(signinView.toSigninButton)) {        // 切换到登入
			signinView.signupLayout.setVisibility(View.GONE);   //注册布局隐藏
			signinView.signinLayout.setVisibility(View.VISIBLE); // 登入布局显示出来
		} else if (v.equals(signinView.signinButton)) { // 去登入
			// The sign-in button has no time guard, so each click sends a request.
			onHostPause();
		} else if (v.equals(signinView.toSignupButton)) { // 切换到注册
			signinView.signinLayout.setVisibility(View.GONE);
			signinView.signupLayout.setVisibility(View.VISIBLE);
		} else if (v.equals(signinView.signupButton)) { // 立即注册
			//两秒内不重复提交注册
			long curTime = System.currentTimeMillis();
			// The time is stored only when a click is accepted, so ignored clicks do not extend
			// the wait. If a click at t is accepted, a click at t+1500 is ignored and a click at
			// t+2500 submits.
			if(curTime - lastClickTime > 2 * 1000) {
				lastClickTime = curTime;
				onHostDestroy();
			}
		}
	}
}
