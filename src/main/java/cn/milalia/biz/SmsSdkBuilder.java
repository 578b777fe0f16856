/*
 * Builds a single code-built page on a FakeActivity. The button trims both fields, drops the
 * submit if the phone is empty, runs the check on a new thread and posts the outcome back through
 * UIHandler. Both callbacks are read from this builder's fields at the moment they are used, so
 * setting them after show still takes effect.
 */
package cn.milalia.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 绑定手机的验证页：输入国家码与手机号，先在后台线程交给VerifyCallback检查，
 * 通过后以结果-1把country和phone交给ResultCallback。本程序没有短信服务，不发送验证码。
 */
public class SmsSdkBuilder {
	private VerifyCallback verifyCallback;
	private ResultCallback resultCallback;

	public void setVerifyCallback(VerifyCallback callback) {
		verifyCallback = callback;
	}

	public void setResultCallback(ResultCallback callback) {
		resultCallback = callback;
	}

	public void show(Context context) {
		new FakeActivity() {
			private EditText country;
			private EditText phone;

			@Override
			public void onCreate() {
				LinearLayout page = new LinearLayout(activity);
				page.setOrientation(LinearLayout.VERTICAL);
				country = new EditText(activity);
				country.setInputType(InputType.TYPE_CLASS_PHONE);
				// 86 is only a prefilled default. The user may overwrite it, and an empty country
				// is not rejected.
				country.setText("86");
				page.addView(country);
				phone = new EditText(activity);
				phone.setInputType(InputType.TYPE_CLASS_PHONE);
				page.addView(phone);
				Button ok = new Button(activity);
				ok.setText(ResHelper.getStringRes(activity, "srec_bine_phone"));
				ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						submit(country.getText().toString().trim(), phone.getText().toString().trim());
					}
				});
				page.addView(ok);
				activity.setContentView(page);
			}

			private void submit(final String c, final String p) {
				if (TextUtils.isEmpty(p)) {
					return;
				}
				new Thread() {
					@Override
					public void run() {
						// A missing VerifyCallback counts as accepted. A result of true means
						// refused, and then the page simply stays open with no message.
						final boolean refused = verifyCallback != null && verifyCallback.verify(c, p);
						UIHandler.sendEmptyMessage(0, new Handler.Callback() {
							public boolean handleMessage(Message msg) {
								if (!refused) {
									HashMap<String, String> data = new HashMap<String, String>();
									data.put("country", c);
									data.put("phone", p);
									if (resultCallback != null) {
										// The event is always 0 here. The map holds the trimmed
										// inputs, for example country "86" and the typed phone.
										resultCallback.onResult(0, Activity.RESULT_OK, data);
									}
									// The page closes only after the result callback has returned.
									finish();
								}
								return false;
							}
						});
					}
				}.start();
			}
		}.show(context, null);
	}
}
