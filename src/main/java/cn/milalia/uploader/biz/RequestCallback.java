/*
 * Adapts MilaLiaApi's Handler messages to callbacks. It dismisses the progress dialog, dispatches
 * on arg1, optionally shows an error toast, and always calls onFinish. Subclasses override the
 * three hooks.
 */
package cn.milalia.uploader.biz;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mob.MobSDK;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

/**
 * MilaLiaApi的回调：msg.arg1为1时onSuccess(msg.obj)，否则onFailure(msg.obj为异常)，最后onFinish。
 * 请求结束时关闭进度框；设置了setErrorRes时，失败提示服务端的错误描述，没有描述时提示该字符串资源。
 */
public class RequestCallback<T> implements Handler.Callback {
	private Dialog progressDialog;
	private String errorRes;

	public void setProgressDialog(Dialog dialog) {
		progressDialog = dialog;
	}

	/** 失败时提示的字符串资源名 */
	public void setErrorRes(String resName) {
		errorRes = resName;
	}

	@SuppressWarnings("unchecked")
	public final boolean handleMessage(Message msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		try {
			if (msg.arg1 == 1) {
				onSuccess((T) msg.obj);
			} else {
				// A non-Throwable obj, such as a String, is wrapped so onFailure always gets a
				// Throwable.
				Throwable t = msg.obj instanceof Throwable ? (Throwable) msg.obj : new Throwable(String.valueOf(msg.obj));
				showError(t);
				onFailure(t);
			}
		} finally {
			// In finally, so onFinish runs even when onSuccess or onFailure throws.
			onFinish();
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	private void showError(Throwable t) {
		if (errorRes == null) {
			return;
		}
		String text = null;
		try {
			// The message is read as JSON; a message that is not JSON throws, and the code falls
			// back to the resource string.
			Object desc = new Hashon().fromJson(t.getMessage()).get("description");
			text = desc == null ? null : String.valueOf(desc);
		} catch (Throwable ignored) {
		}
		if (TextUtils.isEmpty(text)) {
			int resId = ResHelper.getStringRes(MobSDK.getContext(), errorRes);
			// A resource id of 0 or less means the name was not found, and no toast is shown.
			text = resId > 0 ? MobSDK.getContext().getString(resId) : null;
		}
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(MobSDK.getContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void onSuccess(T result) {
	}

	public void onFailure(Throwable t) {
	}

	public void onFinish() {
	}
}
