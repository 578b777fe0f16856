/*
 * Shows the signed-in user's bound phone number in a tappable landscape row and lets the user bind
 * a number through the SMS SDK. Tapping calls bindPhone, which builds an SmsSdkBuilder with two
 * callbacks: a verify callback that rejects numbers already in use, and a result callback. After a
 * successful result, that second callback asks MilaLiaApi to bind the number and then rewrites the
 * row's text.
 */
package cn.milalia.gui.layouts.land;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.ResultCallback;
import cn.milalia.biz.SmsSdkBuilder;
import cn.milalia.biz.VerifyCallback;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class SrecProfileConfigPhoneLand extends ScrollView {
	
	/**
	 * Phone row label, kept as a field so the bind-success callback can update it.
	 */
	private TextView textView;
	
	public SrecProfileConfigPhoneLand(Context context) {
		super(context);
		initViews(context);
	}
	
	public SrecProfileConfigPhoneLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public SrecProfileConfigPhoneLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		// A ScrollView may hold only one direct child, so every row goes into this vertical
		// container. It gets left padding only, while the row adds margins on both sides.
		LinearLayout llTatal = new LinearLayout(context);
		llTatal.setOrientation(LinearLayout.VERTICAL);
		int space = GuiHelper.scaleDip(23);
		llTatal.setPadding(space, 0, 0, 0);
		addView(llTatal, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		textView = new TextView(context);
		int h = GuiHelper.scaleDip(68);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		llp.rightMargin = space;
		llp.leftMargin = space;
		
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine();
		textView.setTextColor(0xffffffff);
		float textSize = GuiHelper.scaleDip(18);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		llTatal.addView(textView, llp);
		// The "phone" entry of the signed-in user map decides the label. An empty or missing value
		// shows the plain bind prompt; otherwise the number is filled into the "srec_bine_phone_x"
		// string.
		String phone = (String) ConfigStore.getInstance().getSignInUser().get("phone");
		if (TextUtils.isEmpty(phone)) {
			textView.setText(ResHelper.getStringRes(context, "srec_bine_phone"));
		} else {
			String format = context.getString(ResHelper.getStringRes(context, "srec_bine_phone_x"), phone);
			textView.setText(format);
		}
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bindPhone();
			}
		});
		
		View view = new View(context);
		view.setBackgroundColor(0xff2378d5);
		int lh = GuiHelper.scaleDip(1);
		llTatal.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, lh));
		
	}
	
	/**
	 * Any throw while building or showing the SMS flow is logged and reported with a toast of the
	 * "srec_can_not_find_smssdk" string.
	 */
	private void bindPhone() {
		try {
			SmsSdkBuilder builder = new SmsSdkBuilder();
			builder.setVerifyCallback(new VerifyCallback() {
				// Returning true refuses the number: checkPhone is true when the number is already
				// in use, and then a toast with the "srec_error_desc_422" string is also shown on the
				// UI thread. If the check throws, the result is false and the number goes ahead.
				public boolean verify(final String country, final String phone) {
					boolean used = false;
					try {
						used = MilaLiaApi.checkPhone(phone);
					} catch(Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}
					if (used) {
						UIHandler.sendEmptyMessage(1, new Handler.Callback() {
							public boolean handleMessage(Message msg) {
								int msgext = ResHelper.getStringRes(getContext(), "srec_error_desc_422");
								Toast.makeText(getContext(), msgext, Toast.LENGTH_SHORT).show();
								return false;
							}
						});
					}
					return used;
				}
			});
			builder.setResultCallback(new ResultCallback() {
				public void onResult(int event, int result, Object data) {
					super.onResult(event, result, data);
					// Only RESULT_OK goes on. The data is then cast to a map whose "country" and
					// "phone" entries are sent to MilaLiaApi.bindPhone. The progress dialog is
					// handed to the request callback, and the row text changes only in onSuccess,
					// so an unsuccessful bind leaves the old label.
					if (result == Activity.RESULT_OK) {
						HashMap<?, ?> map = (HashMap<?, ?>) data;
						final String country = (String) map.get("country");
						final String phone = (String) map.get("phone");
						Dialog pb = GuiHelper.createProgressDialog(getContext());
						RequestCallback callback = new RequestCallback() {
							public void onSuccess(Object data) {
								int res = ResHelper.getStringRes(getContext(), "srec_bine_phone_x");
								String p = getContext().getString(res, phone);
								textView.setText(p);
							}
						};
						callback.setProgressDialog(pb);
						MilaLiaApi.bindPhone(country, phone, callback);
					}
				}
			});
			builder.show(getContext());
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
			Toast.makeText(getContext(), ResHelper.getStringRes(getContext(), "srec_can_not_find_smssdk"), Toast.LENGTH_SHORT).show();
		}
	}
	
}
