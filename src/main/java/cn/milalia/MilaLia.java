/*
 * Every public show method funnels into showScreen. It chooses the orientation, creates the named
 * screen class by reflection, and calls setBackground, then setShareData if given, then the chosen
 * show method with the given arguments. The remaining static methods are thin wrappers that
 * resolve videos by id through LocalVideoStore, or that act on the cache folder.
 */
package cn.milalia;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.MobSDK;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 录屏SDK的入口：宿主（游戏）先调用init；录制器的界面与本地视频操作都经过这里。
 * 界面按宿主当前的屏幕方向打开（竖屏或横屏的presenter），背景是截下的游戏画面的模糊图。
 * 界面类与可选模块一样按类名加载，缺少时只记日志。
 */
public class MilaLia {

	/**
	 * Call this before any other method here, since they all obtain their context from
	 * MobSDK.getContext().
	 */
	public static void init(Context context, String appkey) {
		MobSDK.init(context, appkey);
	}

	/** 视频中心：本地与在线视频列表 */
	public static void showVideoCenter(Bitmap frame) {
		showScreen("cn.milalia.gui.activities.UploadActivity", frame, null, "showWithCallback", MobSDK.getContext(), null);
	}

	/** 分享一个本地视频：先进入上传页 */
	public static void showShare(long videoId, Bitmap frame) {
		// This is the same screen as the video center, but it is entered through showAfterDelay
		// with the video id as the first argument.
		showScreen("cn.milalia.gui.activities.UploadActivity", frame, null, "showAfterDelay", videoId, MobSDK.getContext(), null);
	}

	/** 用户资料页 */
	public static void showProfile(Bitmap frame) {
		showScreen("cn.milalia.gui.activities.SingleInstanceActivity", frame, null, "show", MobSDK.getContext(), null);
	}

	/** 本地视频列表：上传、分享、改标题、删除，已上传的打开详情，未上传的打开预览 */
	public static void showLocalVideos(Bitmap frame) {
		showScreen("cn.milalia.core.gui.videolist.LocalVideosActivity", frame, null, "show", MobSDK.getContext(), null);
	}

	/** 一个游戏的视频：游戏名称、图标地址、下载地址与游戏的appkey */
	public static void showGameVideos(String name, String iconUrl, String downloadUrl, String appKey, Bitmap frame) {
		showScreen("cn.milalia.gui.activities.ShareContentActivity", frame,
				new Object[] {name, iconUrl, downloadUrl, appKey}, "show", MobSDK.getContext(), null);
	}

	/** shareData不为null时，先交给界面的setShareData */
	private static void showScreen(String className, Bitmap frame, Object[] shareData, String showMethod, Object... args) {
		Context context = MobSDK.getContext();
		// Orientation comes from the application context's current configuration. Anything other
		// than landscape, including undefined, opens the portrait variant. It is set before the
		// screen object is created.
		boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		OrientationActivity.setOrientation(landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
		try {
			// The alias is the simple class name, for example
			// cn.milalia.gui.activities.UploadActivity gives UploadActivity. It is registered so
			// that newInstance can find the class by that name.
			String alias = className.substring(className.lastIndexOf('.') + 1);
			ReflectHelper.importClass(alias, className);
			Object screen = ReflectHelper.newInstance(alias);
			BitmapDrawable background = GuiHelper.createBlurredBackground(frame);
			ReflectHelper.invokeInstanceMethod(screen, "setBackground", background);
			if (shareData != null) {
				ReflectHelper.invokeInstanceMethod(screen, "setShareData", shareData);
			}
			// args are spread as the method's parameters, so their count and order must match the
			// named show method.
			ReflectHelper.invokeInstanceMethod(screen, showMethod, args);
		} catch (Throwable t) {
			// Any failure, including a screen class that is absent, is only logged as a warning,
			// and nothing is shown.
			MilaLiaLog.getLogger().w(t);
		}
	}

	/** 清空SDK的缓存目录（含本地视频），与设置页的清除缓存相同 */
	public static void clearCache() {
		// A cache path with no subfolder is the cache root, so everything stored beneath it is
		// deleted.
		ResHelper.deleteFilesInFolder(new File(ResHelper.getCachePath(MobSDK.getContext(), null)));
	}

	/** 本地视频的id，最新的在前 */
	public static long[] listLocalVideos() {
		// An empty store yields a zero-length array, never null. The order is exactly that of
		// getLocalVideos.
		ArrayList<LocalVideoStore> videos = LocalVideoStore.getLocalVideos();
		long[] ids = new long[videos.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = videos.get(i).getId();
		}
		return ids;
	}

	public static String getLocalVideoPath(long videoId) {
		LocalVideoStore video = LocalVideoStore.getUploader(videoId);
		// An unknown id gives null rather than throwing.
		return video == null ? null : video.getPath();
	}

	public static void deleteLocalVideo(long videoId) {
		LocalVideoStore video = LocalVideoStore.getUploader(videoId);
		// An unknown id is silently ignored.
		if (video != null) {
			video.delete();
		}
	}
}
