/*
 * Stand-in for the tool library's (com.mob) UI handler: delivers a message to a callback on the
 * main thread.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	private static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message carrier) {
			Object[] pair = (Object[]) carrier.obj;
			Handler.Callback callback = (Handler.Callback) pair[1];
			if (callback != null) {
				callback.handleMessage((Message) pair[0]);
			}
			return true;
		}
	});

	private static Message wrap(Message msg, Handler.Callback callback) {
		Message carrier = handler.obtainMessage();
		carrier.obj = new Object[] {msg, callback};
		return carrier;
	}

	private static Message empty(int what) {
		Message msg = new Message();
		msg.what = what;
		return msg;
	}

	public static void sendMessage(Message msg, Handler.Callback callback) {
		handler.sendMessage(wrap(msg, callback));
	}

	public static void sendEmptyMessage(int what, Handler.Callback callback) {
		sendMessage(empty(what), callback);
	}

	public static void sendEmptyMessageDelayed(int what, long delayMillis, Handler.Callback callback) {
		handler.sendMessageDelayed(wrap(empty(what), callback), delayMillis);
	}

	public static void sendEmptyMessageAtTime(int what, long uptimeMillis, Handler.Callback callback) {
		handler.sendMessageAtTime(wrap(empty(what), callback), uptimeMillis);
	}
}
