/*
 * Wraps the share framework's classes through ReflectHelper, so nothing here names those classes
 * at compile time: each wrapper keeps the framework object in target and forwards calls by method
 * name. OneKeyShareWrapper drives the share dialog, Platform stands for one share platform,
 * PlatformDb reads that platform's stored account, and ShareParamsWrapper carries share fields
 * into Platform.share. A framework callback reaches a plain Handler.Callback, which reposts the
 * Message through UIHandler to the wrapper's own handleMessage. That method unpacks msg.obj into a
 * ShareListener call on the UI thread. Each forwarding method throws Throwable on reflection
 * errors, so callers must catch.
 */
package cn.milalia.core.gui.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.milalia.core.biz.MilaLiaLog;

import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class ShareSdkHelper {

	/**
	 * importClass registers the short name "ShareSDK", which the static calls below use.
	 */
	public ShareSdkHelper() throws ClassNotFoundException {
		ReflectHelper.importClass("cn.sharesdk.framework.ShareSDK");
	}

	/**
	 * Returns null, not an empty array, when the framework gives no list; otherwise each element
	 * is wrapped in a Platform, in the same order.
	 */
	public Platform[] getPlatforms() throws Throwable {
		Object[] platforms = (Object[]) ReflectHelper.invokeStaticMethod(
				"ShareSDK", "getPlatformList");
		if (platforms != null) {
			Platform[] psw = new Platform[platforms.length];
			for (int i = 0; i < psw.length; i++) {
				psw[i] = new Platform(platforms[i]);
			}
			return psw;
		}
		return null;
	}

	public int getPlatformId(String name) throws Throwable {
		// The result is unboxed, so a null from the framework ends in a NullPointerException.
		return (Integer) ReflectHelper.invokeStaticMethod("ShareSDK",
				"platformNameToId", name);
	}

	/**
	 * One instance drives one dialog: set its fields, call setCallback, then call show.
	 */
	public static class OneKeyShareWrapper implements Handler.Callback {
		private Object target;

		public OneKeyShareWrapper() throws Throwable {
			ReflectHelper.importClass("cn.sharesdk.onekeyshare.OnekeyShare");
			// newInstance resolves "OnekeyShare" through the short name registered on the line
			// above.
			target = ReflectHelper.newInstance("OnekeyShare");
			ReflectHelper.invokeInstanceMethod(target, "disableSSOWhenAuthorize");
		}

		public void setText(String text) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setText", text);
		}

		public void setTitle(String title) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setTitle", title);
		}

		public void setTitleUrl(String titleUrl) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setTitleUrl", titleUrl);
		}

		public void setUrl(String url) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setUrl", url);
		}

		public void setSiteUrl(String siteUrl) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setSiteUrl", siteUrl);
		}

		public void setImagePath(String imagePath) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setImagePath",
					imagePath);
		}

		public void setImageUrl(String imageUrl) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setImageUrl", imageUrl);
		}

		public void setCallback(ShareListener sl) throws Throwable {
			// The listener is stored before the framework listener is registered, so handleMessage
			// can find it once callbacks arrive; a null listener makes every callback a no-op.
			this.listener = sl;
			ReflectHelper
					.importClass("cn.sharesdk.framework.ReflectablePlatformActionListener");
			// The reflectable listener takes a message code and a Handler.Callback for each event,
			// and all three codes share one callback, cb.
			Object platformActionListener = ReflectHelper
					.newInstance("ReflectablePlatformActionListener");
			// 将回调转到UI线程处理
			Handler.Callback cb = new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					UIHandler.sendMessage(msg, OneKeyShareWrapper.this);
					return false;
				}
			};
			// 消息编号：1完成，2取消，3出错
			ReflectHelper.invokeInstanceMethod(platformActionListener,
					"setOnCompleteCallback", 1, cb);
			ReflectHelper.invokeInstanceMethod(platformActionListener,
					"setOnCancelCallback", 2, cb);
			ReflectHelper.invokeInstanceMethod(platformActionListener,
					"setOnErrorCallback", 3, cb);
			ReflectHelper.invokeInstanceMethod(target, "setCallback",
					platformActionListener);
		}

		public void show(Context p_context) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "show", p_context);
		}

		/**
		 * Null until setCallback runs, and replaced by each later call.
		 */
		private ShareListener listener;

		public boolean handleMessage(Message msg) {
			if (listener == null) {
				return false;
			}
			// msg.obj is an Object[]: [0] the framework platform, [1] the Integer action, and [2]
			// the result map or the Throwable. Codes other than 1 to 3 are ignored.
			switch (msg.what) {
			case 1: {
				Object[] objs = (Object[]) msg.obj;
				// A new Platform wrapper is built for each message, so it carries no listener2 of
				// its own.
				Platform plat = new Platform(objs[0]);
				int action = (Integer) objs[1];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[2];
				listener.onComplete(plat, action, res);
			}
				break;
			case 2: {
				Object[] objs = (Object[]) msg.obj;
				Platform plat = new Platform(objs[0]);
				int action = (Integer) objs[1];
				listener.onCancel(plat, action);
			}
				break;
			case 3: {
				Object[] objs = (Object[]) msg.obj;
				Platform plat = new Platform(objs[0]);
				int action = (Integer) objs[1];
				Throwable t = (Throwable) objs[2];
				listener.onError(plat, action, t);
			}
				break;
			}

			return false;
		}
	}

	/**
	 * Its constructor is private, so only code inside ShareSdkHelper, such as getPlatforms and the
	 * message handlers, can create one.
	 */
	public static class Platform implements Handler.Callback {
		private Object target;

		private Platform(Object target) {
			this.target = target;
		}

		public String getName() throws Throwable {
			return (String) ReflectHelper.invokeInstanceMethod(target, "getName");
		}

		/**
		 * Returns null when the framework platform has no db object.
		 */
		public PlatformDb getDb() throws Throwable {
			Object pdb = ReflectHelper.invokeInstanceMethod(target, "getDb");
			if (pdb != null) {
				return new PlatformDb(pdb);
			}
			return null;
		}

		public boolean isAuthValid() throws Throwable {
			// The result is unboxed, so a null result throws a NullPointerException.
			return (Boolean) ReflectHelper.invokeInstanceMethod(target, "isAuthValid");
		}

		public void removeAccount() throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "removeAccount", true);
		}

		/** Authorises the platform and fetches the user's data; the listener gets the outcome. */
		public void showUser(String account) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "showUser", account);
		}

		/**
		 * Kept apart from OneKeyShareWrapper's listener; setPlatformActionListener sets it.
		 */
		private ShareListener listener2;

		/** The framework's callbacks come to handleMessage on the UI thread: 1 complete, 2 cancel, 3 error. */
		public void setPlatformActionListener(ShareListener sl) throws Throwable {
			listener2 = sl;
			ReflectHelper.importClass("cn.sharesdk.framework.ReflectablePlatformActionListener");
			Object platformActionListener = ReflectHelper.newInstance("ReflectablePlatformActionListener");
			Handler.Callback cb = new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					// Routes the message to this Platform's handleMessage, so callbacks arrive on
					// the UI thread.
					UIHandler.sendMessage(msg, Platform.this);
					return false;
				}
			};
			ReflectHelper.invokeInstanceMethod(platformActionListener, "setOnCompleteCallback", 1, cb);
			ReflectHelper.invokeInstanceMethod(platformActionListener, "setOnCancelCallback", 2, cb);
			ReflectHelper.invokeInstanceMethod(platformActionListener, "setOnErrorCallback", 3, cb);
			ReflectHelper.invokeInstanceMethod(target, "setPlatformActionListener", platformActionListener);
		}

		public void share(ShareParamsWrapper sp) throws Throwable {
			// Passes the framework ShareParams object held by sp, so sp must not be null.
			ReflectHelper.invokeInstanceMethod(target, "share", sp.target);
		}

		/**
		 * Answers the callbacks of setPlatformActionListener; without a listener it does nothing.
		 */
		public boolean handleMessage(Message msg) {
			if (listener2 == null) {
				return false;
			}
			// Uses the same msg.obj layout as OneKeyShareWrapper, but reports this wrapper instead
			// of wrapping objs[0] again.
			switch (msg.what) {
			case 1: {
				Object[] objs = (Object[]) msg.obj;
				int action = (Integer) objs[1];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[2];
				listener2.onComplete(this, action, res);
			}
				break;
			case 2: {
				Object[] objs = (Object[]) msg.obj;
				int action = (Integer) objs[1];
				listener2.onCancel(this, action);
			}
				break;
			case 3: {
				Object[] objs = (Object[]) msg.obj;
				int action = (Integer) objs[1];
				Throwable t = (Throwable) objs[2];
				listener2.onError(this, action, t);
			}
				break;
			}

			return false;
		}
	}

	public static class PlatformDb {
		private Object target;

		public PlatformDb(Object target) {
			this.target = target;
		}

		public String getUserId() throws Throwable {
			return (String) ReflectHelper.invokeInstanceMethod(target,
					"getUserId");
		}

		public String getUserName() throws Throwable {
			return (String) ReflectHelper.invokeInstanceMethod(target, "getUserName");
		}

	}

	public static class ShareParamsWrapper {
		private Object target;

		public ShareParamsWrapper() throws Throwable {
			// The alias "Platform.ShareParams" maps to the nested class's binary name, which uses
			// '$'.
			ReflectHelper.importClass("Platform.ShareParams",
					"cn.sharesdk.framework.Platform$ShareParams");
			target = ReflectHelper.newInstance("Platform.ShareParams");
		}

		public void setShareType(int shareType) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setShareType",
					shareType);
		}

		public void setText(String text) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setText", text);
		}

		public void setTitle(String title) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setTitle", title);
		}

		public void setTitleUrl(String titleUrl) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setTitleUrl", titleUrl);
		}

		public void setUrl(String url) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setUrl", url);
		}

		public void setSiteUrl(String siteUrl) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setSiteUrl", siteUrl);
		}

		public void setImagePath(String imagePath) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setImagePath",
					imagePath);
		}

		public void setImageUrl(String imageUrl) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setImageUrl", imageUrl);
		}

		@Override
		public String toString() {
			return target == null ? null : target.toString();
		}
	}

	/**
	 * Every method is a no-op except onError, which logs; ShareModule overrides onError and calls
	 * super so the log entry is kept.
	 */
	public static class ShareListener {
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
		}

		public void onError(Platform platform, int action,
				Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		public void onCancel(Platform platform, int action) {
		}
	}

}
