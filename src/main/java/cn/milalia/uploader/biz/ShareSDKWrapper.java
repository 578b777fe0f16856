package cn.milalia.uploader.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.share.ShareSdkHelper.PlatformDb;

import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 分享库（按类名反射调用，与ShareSdkHelper相同）的包装：平台列表、平台分享与一键分享。
 * 分享结果在UI线程交给PlatformActionListenerWrapper。
 */
public class ShareSDKWrapper {

	public ShareSDKWrapper() throws Throwable {
		ReflectHelper.importClass("cn.sharesdk.framework.ShareSDK");
	}

	/** 分享库提供的平台，没有时为null */
	public PlatformWrapper[] getPlatformList() throws Throwable {
		Object[] platforms = (Object[]) ReflectHelper.invokeStaticMethod("ShareSDK", "getPlatformList");
		if (platforms == null) {
			return null;
		}
		PlatformWrapper[] list = new PlatformWrapper[platforms.length];
		for (int i = 0; i < list.length; i++) {
			list[i] = new PlatformWrapper(platforms[i]);
		}
		return list;
	}

	public int platformNameToId(String name) throws Throwable {
		return (Integer) ReflectHelper.invokeStaticMethod("ShareSDK", "platformNameToId", name);
	}

	/** 分享参数；setter按名字交给分享库的对象 */
	public static class ShareParamsWrapper {
		private Object target;

		public ShareParamsWrapper() throws Throwable {
			ReflectHelper.importClass("Platform.ShareParams", "cn.sharesdk.framework.Platform$ShareParams");
			target = ReflectHelper.newInstance("Platform.ShareParams");
		}

		public void setShareType(int shareType) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setShareType", shareType);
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
			ReflectHelper.invokeInstanceMethod(target, "setImagePath", imagePath);
		}

		@Override
		public String toString() {
			return target == null ? null : target.toString();
		}
	}

	/** 一键分享：由分享库选择平台 */
	public static class OnekeyShareWrapper extends ShareParamsWrapper {
		private Object share;

		public OnekeyShareWrapper() throws Throwable {
			ReflectHelper.importClass("cn.sharesdk.onekeyshare.OnekeyShare");
			share = ReflectHelper.newInstance("OnekeyShare");
			ReflectHelper.invokeInstanceMethod(share, "disableSSOWhenAuthorize");
		}

		public void setCallback(PlatformActionListenerWrapper listener) throws Throwable {
			ReflectHelper.invokeInstanceMethod(share, "setCallback", listener.toLibraryListener());
		}

		/** 把设置的参数交给一键分享并显示它 */
		public void show(Context context) throws Throwable {
			String[] names = { "setText", "setTitle", "setTitleUrl", "setUrl", "setSiteUrl", "setImagePath" };
			String[] keys = { "text", "title", "titleUrl", "url", "siteUrl", "imagePath" };
			for (int i = 0; i < names.length; i++) {
				ReflectHelper.invokeInstanceMethod(share, names[i], get(keys[i]));
			}
			ReflectHelper.invokeInstanceMethod(share, "show", context);
		}

		private String get(String key) throws Throwable {
			return (String) ReflectHelper.invokeInstanceMethod(super.target, "get", key);
		}
	}

	/** 分享库中的一个平台 */
	public static class PlatformWrapper {
		private Object target;

		PlatformWrapper(Object target) {
			this.target = target;
		}

		public String getName() throws Throwable {
			return (String) ReflectHelper.invokeInstanceMethod(target, "getName");
		}

		/** 平台的账号信息，没有时为null */
		public PlatformDb getDb() throws Throwable {
			Object db = ReflectHelper.invokeInstanceMethod(target, "getDb");
			return db == null ? null : new PlatformDb(db);
		}

		public void setPlatformActionListener(PlatformActionListenerWrapper listener) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "setPlatformActionListener", listener.toLibraryListener());
		}

		public void share(ShareParamsWrapper params) throws Throwable {
			ReflectHelper.invokeInstanceMethod(target, "share", params.target);
		}
	}

	/** 分享结果：1完成，2取消，3出错，在UI线程回调 */
	public static class PlatformActionListenerWrapper implements Handler.Callback {

		Object toLibraryListener() throws Throwable {
			ReflectHelper.importClass("cn.sharesdk.framework.ReflectablePlatformActionListener");
			Object listener = ReflectHelper.newInstance("ReflectablePlatformActionListener");
			Handler.Callback cb = new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					UIHandler.sendMessage(msg, PlatformActionListenerWrapper.this);
					return false;
				}
			};
			ReflectHelper.invokeInstanceMethod(listener, "setOnCompleteCallback", 1, cb);
			ReflectHelper.invokeInstanceMethod(listener, "setOnCancelCallback", 2, cb);
			ReflectHelper.invokeInstanceMethod(listener, "setOnErrorCallback", 3, cb);
			return listener;
		}

		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			Object[] objs = (Object[]) msg.obj;
			PlatformWrapper platform = new PlatformWrapper(objs[0]);
			int action = (Integer) objs[1];
			if (msg.what == 1) {
				onComplete(platform, action, (HashMap<String, Object>) objs[2]);
			} else if (msg.what == 2) {
				onCancel(platform, action);
			} else if (msg.what == 3) {
				onError(platform, action, (Throwable) objs[2]);
			}
			return false;
		}

		public void onComplete(PlatformWrapper platform, int action, HashMap<String, Object> res) {
		}

		public void onError(PlatformWrapper platform, int action, Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		public void onCancel(PlatformWrapper platform, int action) {
		}
	}
}
