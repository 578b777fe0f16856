package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Stand-in (see ShareSDK): a listener that callers set up by reflection. Each outcome goes to
 * the Handler.Callback given for it, as a message whose what is the code given with it and whose
 * obj is {platform, action, result or error}.
 */
public class ReflectablePlatformActionListener implements PlatformActionListener {
	private final int[] codes = new int[3];
	private final Handler.Callback[] callbacks = new Handler.Callback[3];

	public void setOnCompleteCallback(int what, Handler.Callback callback) {
		codes[0] = what;
		callbacks[0] = callback;
	}

	public void setOnCancelCallback(int what, Handler.Callback callback) {
		codes[1] = what;
		callbacks[1] = callback;
	}

	public void setOnErrorCallback(int what, Handler.Callback callback) {
		codes[2] = what;
		callbacks[2] = callback;
	}

	private void send(int outcome, Object... obj) {
		if (callbacks[outcome] != null) {
			Message msg = new Message();
			msg.what = codes[outcome];
			msg.obj = obj;
			callbacks[outcome].handleMessage(msg);
		}
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		send(0, platform, action, res);
	}

	public void onCancel(Platform platform, int action) {
		send(1, platform, action);
	}

	public void onError(Platform platform, int action, Throwable t) {
		send(2, platform, action, t);
	}
}
