/*
 * Landscape online video player. A static reference keeps at most one instance shown: onCreate
 * finishes any previous one before loading. Loading fetches the video detail by id behind a
 * progress dialog. On success it builds the player view, fills four source slots from the
 * response, hands over the data, then checks the network before playing. Host pause and resume are
 * forwarded to the player, which is also paused if it is playing. Each start of playback also
 * reports the play through the API.
 */
package cn.milalia.gui.activities.land;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.layouts.land.SrecOnlineVideoPlayerLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 横屏的视频播放Activity
 */
public class VideoPlayerActivity extends OrientationActivity {
	/**
	 * Set in onCreate to the newest instance, and read there to finish the one before it.
	 */
	private static VideoPlayerActivity current;
	private BitmapDrawable cover;
	private SrecOnlineVideoPlayerLand player;
	private Dialog loadingDialog;
	private String videoId;
	private HashMap<String, Object> data;
	
	public void setCover(BitmapDrawable cover) {
		this.cover = cover;
	}
	
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	
	@Override
	public void setActivity(Activity activity) {
		super.setActivity(activity);
		// Pans the window for the keyboard and keeps the soft keyboard hidden.
		activity.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	// 只允许一个VideoPlayerActivity是显示的
	@Override
	public void onCreate() {
		if (current != null) {
			current.finish();
		}
		current = this;
		super.onCreate();
		
		loadData();
	}
	
	@Override
	public void onPause() {
		// The player stays null until the detail request succeeds, so both lifecycle hooks check
		// it.
		if (player != null) {
			player.onActivityPause();
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}
	
	@Override
	public void onResume() {
		if (player != null) {
			player.onActivityResume();
		}
	}
	
	// 加载数据
	private void loadData() {
		loadingDialog = GuiHelper.createProgressDialog(activity);
		loadingDialog.show();
		RequestCallback callback = new RequestCallback() {
			
			public void onSuccess(Object res) {
				data = (HashMap<String, Object>) res;
				// Order matters: showPlayer creates the player that parseUrls and setVideoData
				// write into.
				showPlayer();
				parseUrls();
				player.setVideoData(data);
				checkNetworkAndPlay();
			}
		};
		callback.setProgressDialog(loadingDialog);
		callback.setErrorRes("srec_operation_failed");
		
		MilaLiaApi.getVideoDetail(videoId, callback);
	}
	
	// 解析视频所有格式的地址
	private void parseUrls() {
		// Slot 0 holds low, 1 medium and 2 high quality, and 3 holds the original mp4. pss keeps
		// the status of each slot and stays 0 where nothing was set. Both arrays are handed to the
		// player before they are filled.
		Uri[] srcs = new Uri[4];
		int[] pss = new int[4];
		Uri src;
		String surl;
		String format;
		int type;
		player.setSources(srcs);
		player.setSourceStatuses(pss);
		
		// 原视频地址：若带有“_1.mp4”、“_2.mp4”、“_3.mp4”后缀，则去掉序号
		String mp4src = (String) data.get("mp4");
		if (mp4src != null && !TextUtils.isEmpty(mp4src.trim())) {
			if(mp4src.endsWith("_1.mp4") || mp4src.endsWith("_2.mp4") || mp4src.endsWith("_3.mp4")) {
				// Drops the six-character suffix and adds ".mp4" back; for example "v_2.mp4"
				// becomes "v.mp4".
				mp4src = mp4src.substring(0, mp4src.length()-6) + ".mp4";
			}
			try {
				src = Uri.parse(mp4src);
				srcs[3] = src;
				pss[3] = 1;
			} catch(Throwable t) {
				MilaLiaLog.getLogger().w(t);
				srcs[3] = null;
				pss[3] = 0;
			}
		}
		
		ArrayList<HashMap<String, Object>> al = (ArrayList<HashMap<String, Object>>) data.get("playurls");
		if (al == null || al.size() <= 0) { return; }
		for (HashMap<String, Object> hm : al) {
			format = (String) hm.get("format");
			// Only mp4 entries are used. Type 1 goes to slot 0, type 2 to slot 1 and any other
			// type to slot 2. A later entry of the same type overwrites an earlier one.
			if (!"mp4".equals(format)) {
				continue;
			}
			type = (Integer) hm.get("type");
			surl = (String) hm.get("url");
			// Blank URLs become null so that the isEmpty check below skips them.
			if (surl != null && TextUtils.isEmpty(surl.trim())) {
				surl = null;
			}
			if (!TextUtils.isEmpty(surl)) {
				switch (type) {
				case 1: // 低清
					try {
						src = Uri.parse(surl);
						srcs[0] = src;
						pss[0] = (Integer) hm.get("status");
						// The URI is kept only when the entry's status is 1; the status itself is
						// stored either way.
						if (pss[0] != 1) {
							srcs[0] = null;
						}
					} catch(Throwable t) {
						MilaLiaLog.getLogger().w(t);
						pss[0] = 0;
						srcs[0] = null;
					}
					break;
				case 2: // 中清
					try {
						src = Uri.parse(surl);
						srcs[1] = src;
						pss[1] = (Integer) hm.get("status");
						if (pss[1] != 1) {
							srcs[1] = null;
						}
					} catch(Throwable t) {
						MilaLiaLog.getLogger().w(t);
						pss[1] = 0;
						srcs[1] = null;
					}
					break;
				default: // 高清
					try {
						src = Uri.parse(surl);
						srcs[2] = src;
						pss[2] = (Integer) hm.get("status");
						if (pss[2] != 1) {
							srcs[2] = null;
						}
					} catch(Throwable t) {
						MilaLiaLog.getLogger().w(t);
						pss[2] = 0;
						srcs[2] = null;
					}
					break;
				}
			}
		}
	}
	
	// 展示播放器
	private void showPlayer() {
		player = new SrecOnlineVideoPlayerLand(activity);
		player.setActivity(this);
		activity.setContentView(player);
		
		player.setVideoId(videoId);
	}
	
	// 检查网络并播放
	private void checkNetworkAndPlay() {
		DeviceHelper dh = DeviceHelper.getInstance(activity);
		String networkType = dh.getNetworkType();
		// A null network type, or "none", shows a toast and nothing plays.
		if (networkType == null || "none".equals(networkType)) {
			int id = ResHelper.getStringRes(activity, "srec_network_disconnected");
			Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 用户已同意在非wifi环境下播放
		boolean networkCheckPass = MilaLiaApi.getDebugMode();
		// This flag is turned on when the user accepts the mobile-data prompt below, so later
		// videos skip the prompt.
		if (networkCheckPass) {
			startPlayback();
			return;
		}
		// 非GPRS等网络，网络检查通过
		if (!networkType.startsWith("4G") && !networkType.startsWith("3G") && !networkType.startsWith("2G")) {
			startPlayback();
			return;
		}
		
		// 不通过，给用户提示
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        switch(which) {
		            case DialogInterface.BUTTON_POSITIVE:
		            	// 记住用户的选择
		            	MilaLiaApi.setDebugMode(true);
		            	startPlayback();
		            	break;
		            // Cancel leaves playback stopped and does not set the flag.
		            case DialogInterface.BUTTON_NEGATIVE:
		            	// 不动
		            	break;
		        }
		    }
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		int id = ResHelper.getStringRes(activity, "srec_you_are_not_in_wifi_envi");
		builder.setMessage(id);
		int yes = ResHelper.getStringRes(activity, "srec_yes");
		builder.setPositiveButton(yes, l);
		int cancel = ResHelper.getStringRes(activity, "srec_cancel");
		builder.setNegativeButton(cancel, l);
		builder.show();
	}
	
	// 播放视频
	private void startPlayback() {
		player.play();
		MilaLiaApi.reportVideoPlaying(videoId, null);
	}
	
}
