/*
 * Shows one video's detail page. onCreate closes any earlier page reached through the static
 * reference, sets the window background, builds the details layout and asks the API for the
 * video's data. When that data arrives, bindViews wires the player listeners and the like, share
 * and comment controls, and then checkNetwork either plays at once, asks first on a mobile
 * network, or stops with a toast when there is no network. playVideo picks the quality URIs and
 * starts playback. The fullscreen callbacks switch orientation and sizes using the screen size
 * captured in onCreate and the saved orientation. Playback errors offer an external player.
 */
package cn.milalia.gui.activities.port;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.components.port.OnCloseListener;
import cn.milalia.gui.components.port.OnFullScreenListener;
import cn.milalia.gui.layouts.port.SimpleVideoViewPort;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPort;
import cn.milalia.uploader.biz.RequestCallback;
import cn.milalia.core.gui.share.ShareSdkHelper;
import cn.milalia.core.gui.share.ShareSdkHelper.OneKeyShareWrapper;
import cn.milalia.core.gui.share.ShareSdkHelper.Platform;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareListener;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareParamsWrapper;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 视频详情页 */
public class VideoDetailPage extends OrientationActivity implements
		OnErrorListener, OnCloseListener, OnFullScreenListener {

	/**
	 * Holds the most recently created page; each onCreate finishes the previous one, so this path
	 * keeps at most one page open.
	 */
	private static VideoDetailPage currentInstance;

	private BitmapDrawable background; // 背景图
	private String videoId; // 视频ID
	private Dialog loadingDialog; // 获取视频详细时的加载等待动画

	/**
	 * Holds {widthPixels, heightPixels} read once in onCreate and never refreshed; onFullScreen
	 * takes the min and max of the pair, so the order of the two values does not matter there.
	 */
	private int[] screenSize; // 屏幕尺寸，单位：px
	/**
	 * Written by onFullScreen and read by onToView; if onToView ran first it would compare against
	 * 0.
	 */
	private int savedOrientation; // 全屏或横屏时，用做返回的原屏幕方向
	/**
	 * Stays null until loadVideo gets a non-null response; everything reachable after bindViews
	 * reads it without a null check.
	 */
	private HashMap<String, Object> videoData; // 视频数据，从接口获取的视频JSON数据

	private SrecVideoDetailsPort detailsView;
	/**
	 * Time in milliseconds of the last accepted comment attempt; it starts at 0, so the first
	 * attempt always passes the interval check.
	 */
	private long lastCommentTime;
	/**
	 * collapsedHeight is in dip and goes through GuiHelper.scaleDip wherever it is used, while
	 * screenWidth is already in pixels.
	 */
	private int collapsedHeight, screenWidth;

	public void setBackground(BitmapDrawable bg) {
		this.background = bg;
	}

	public BitmapDrawable getBackground() {
		return this.background;
	}

	public void setVideoId(String id) {
		this.videoId = id;
	}

	public void onCreate() {
		// Finishing the old page before super.onCreate means opening a second detail page replaces
		// the first.
		if (currentInstance != null) {
			currentInstance.finish();
		}
		currentInstance = this;

		super.onCreate();

		if (background == null) {
			// Without a supplied background, the window gets a plain color built by
			// BitmapHelper.mixAlpha from these two constants.
			int def = BitmapHelper.mixAlpha(0x7f000000, 0xffffff);
			Drawable d = new ColorDrawable(def);
			activity.getWindow().setBackgroundDrawable(d);
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenSize = new int[] { dm.widthPixels, dm.heightPixels };
		screenWidth = screenSize[0];
		collapsedHeight = 220;

		detailsView = new SrecVideoDetailsPort(activity);
		detailsView.setActivity(this);
		activity.setContentView(detailsView);
		// Set before the data loads so the player can close the page while the request is pending;
		// bindViews sets it again along with the other listeners.
		detailsView.videoView.setOnCloseListener((OnCloseListener) this);

		loadVideo();
	}

	public void onPause() {
		if (detailsView != null) {
			// Only pauses a playing video; nothing in this class resumes it.
			if (detailsView.videoView.isPlaying()) {
				detailsView.videoView.pause();
			}
		}
	}

	public void onDestroy() {
		if (detailsView != null) {
			detailsView.videoView.release();
		}
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// A back key press is consumed here and handed to the video view, so it never
				// reaches the superclass; key releases and other keys fall through.
				detailsView.videoView.handleBackKey();
				return true;
			}
			}
		}

		return super.onKeyEvent(keyCode, event);
	}

	@Override
	public void onClose(SimpleVideoViewPort b) {
		finish();
	}

	/** 加载视频的详细信息和播放地址 */
	private void loadVideo() {
		// The dialog is handed to the callback through setProgressDialog, and the callback
		// receives the error string name used for failures.
		loadingDialog = GuiHelper.createProgressDialog(activity);
		loadingDialog.show();
		RequestCallback callback = new RequestCallback() {
			public void onSuccess(final Object res) {
				// The response is cast without a check; a null result leaves the page without
				// bindings or playback.
				videoData = (HashMap<String, Object>) res;
				if (videoData != null) {
					bindViews();
					// bindViews runs first so the listeners and player size are in place before
					// playVideo can start playback.
					checkNetwork();
				}
			}
		};
		callback.setProgressDialog(loadingDialog);
		callback.setErrorRes("srec_operation_failed");
		MilaLiaApi.getVideoDetail(videoId, callback);
	}

	/** 绑定数据元素 */
	private void bindViews() {
		detailsView.videoView.setOnFullScreenListener((OnFullScreenListener) this);
		detailsView.videoView.setOnCloseListener((OnCloseListener) this);
		detailsView.videoView.setOnErrorListener((OnErrorListener) this);
		// Collapsed size: full creation-time width in pixels by 220 dip converted to pixels.
		detailsView.videoView.setVideoSize(screenWidth, GuiHelper.scaleDip(collapsedHeight));
		detailsView.infoView.setVideoData(videoData);
		// 点赞按钮
		boolean liked = "true".equals(String.valueOf(videoData.get("liked"))
				.toLowerCase());
		int id = ResHelper.getBitmapRes(activity, liked ? "srec_video_detail_like"
				: "srec_video_detail_dislike");
		detailsView.bottomBar.likeButton.setBackgroundResource(id);
		detailsView.bottomBar.likeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				likeVideo();
			}
		});
		detailsView.bottomBar.shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				shareVideo();
			}
		});
		detailsView.bottomBar.commentInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent e) {
						// Only the IME send action posts a comment; returning false keeps the
						// editor's default handling.
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							postComment();
						}
						return false; // 让监听继续进行
					}
				});
	}

	/** 检查网络状态，如果是移动网络，询问用户是否继续播放 */
	private void checkNetwork() {
		DeviceHelper dh = DeviceHelper.getInstance(activity);
		String network = dh.getNetworkType();
		// With no network type, or "none", a toast is shown and nothing plays.
		if (network == null || "none".equals(network)) {
			int resId = ResHelper.getStringRes(activity,
					"srec_network_disconnected");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
			return;
		}

		// When the debug flag is on, the page plays without asking. Accepting the mobile-network
		// prompt turns the flag on, so later checks skip the prompt.
		if (MilaLiaApi.getDebugMode()) {
			playVideo();
			return;
		}

		// Only network types starting with 4G, 3G or 2G trigger the prompt; any other type plays
		// directly.
		if (network.startsWith("4G") || network.startsWith("3G")
				|| network.startsWith("2G")) {
			DialogInterface.OnClickListener yesClicked = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Both buttons share this listener, and only the positive button plays.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						MilaLiaApi.setDebugMode(true);
						playVideo();
					}
				}
			};
			AlertDialog.Builder x = new AlertDialog.Builder(activity);
			int resId = ResHelper.getStringRes(activity,
					"srec_you_are_not_in_wifi_envi");
			String message = activity.getString(resId);
			x.setMessage(message);
			resId = ResHelper.getStringRes(activity, "srec_yes");
			x.setPositiveButton(resId, yesClicked);
			resId = ResHelper.getStringRes(activity, "srec_cancel");
			x.setNegativeButton(resId, yesClicked);
			x.show();
		} else {
			playVideo();
		}
	}

	/** 播放视频的有关事项 */
	private void playVideo() {
		// 视频标题
		String title = (String) videoData.get("title");
		detailsView.videoView.setTitle(title);

		String url = (String) videoData.get("mp4");
		Uri defaultPath = null;
		// Stripping the quality suffix: for ".../abc_2.mp4", substring(0, len - 6) removes the six
		// characters "_2.mp4" and ".mp4" is appended, giving ".../abc.mp4".
		if (url != null && !TextUtils.isEmpty(url.trim())) {
			if (url.endsWith("_1.mp4") || url.endsWith("_2.mp4")
					|| url.endsWith("_3.mp4")) {
				int len = url.length();
				// 取前面除去下划线和数字的部分
				url = url.substring(0, len - 6) + ".mp4";
			}

			try {
				defaultPath = Uri.parse(url);
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
		}

		// 查找所有mp4格式的播放地址
		ArrayList<HashMap<String, Object>> playurls = (ArrayList<HashMap<String, Object>>) videoData
				.get("playurls");
		Uri b1Path = null, b2Path = null, b3Path = null;
		int qualityHigh = 0, qualityMedium = 0, qualityLow = 0;
		// Uris and status are set, playback starts and the play is reported when the list has at
		// least one entry or a default path exists.
		if (playurls != null && playurls.size() > 0) {
			for (HashMap<String, Object> r : playurls) {
				String format = (String) r.get("format");
				// Entries whose format is not exactly "mp4" are skipped, as are entries with a
				// blank url below.
				if (!"mp4".equals(format)) {
					continue;
				}

				int type = (Integer) r.get("type");
				String realUrl = (String) r.get("url");

				if (realUrl == null || TextUtils.isEmpty(realUrl.trim())) {
					continue;
				}

				// Type 1 fills the high slot, type 2 the medium slot, and any other type the low
				// slot. A URI is kept only when its status equals 1, but the status value is kept
				// either way for setVideoStatus. A later entry of the same type overwrites an
				// earlier one.
				if (type == 1) {
					try {
						b1Path = Uri.parse(realUrl);
						qualityHigh = (Integer) r.get("status");
						if (qualityHigh != 1) {
							b1Path = null;
						}
					} catch (Throwable t) {
						b1Path = null;
						qualityHigh = 0;
						MilaLiaLog.getLogger().w(t);
					}
				} else if (type == 2) {
					try {
						b2Path = Uri.parse(realUrl);
						qualityMedium = (Integer) r.get("status");
						if (qualityMedium != 1) {
							b2Path = null;
						}
					} catch (Throwable t) {
						b2Path = null;
						qualityMedium = 0;
						MilaLiaLog.getLogger().w(t);
					}
				} else {
					try {
						b3Path = Uri.parse(realUrl);
						qualityLow = (Integer) r.get("status");
						if (qualityLow != 1) {
							b3Path = null;
						}
					} catch (Throwable t) {
						b3Path = null;
						qualityLow = 0;
						MilaLiaLog.getLogger().w(t);
					}
				}
			}
		}
		// Even when every quality slot ended up null, a non-empty list still starts playback with
		// whatever defaultPath holds.
		if ((playurls != null && playurls.size() > 0) || defaultPath != null) {
			detailsView.videoView.setVideoUris(b1Path, b2Path, b3Path, defaultPath);
			detailsView.videoView.setVideoStatus(qualityHigh, qualityMedium, qualityLow);
			detailsView.videoView.play();
			// The play is reported once per playVideo call, with no callback.
			MilaLiaApi.reportVideoPlaying(videoId, null);
		}
	}

	// ------------- 全屏或窄屏的相关事件 -------------
	public void onFullScreen(SimpleVideoViewPort b) {
		requestFullScreen(true);

		// 保存旧的方向然后切换屏幕方向
		savedOrientation = getOrientation();
		// A screenType of 1 is taken as a landscape video and anything else as portrait; the
		// orientation is requested only when it differs from the current one.
		if (videoData.get("screenType") 
				== Integer.valueOf(1) ) {
			if (savedOrientation != Configuration.ORIENTATION_LANDSCAPE) {
				requestLandscapeOrientation();
			}
		} else {
			if (savedOrientation != Configuration.ORIENTATION_PORTRAIT) {
				requestPortraitOrientation();
			}
		}

		detailsView.infoView.setVisibility(View.GONE);
		detailsView.bottomBar.setVisibility(View.GONE);
		// Fullscreen hides the info and bar views and stretches the container and player. The
		// video size uses the dimensions captured at creation, ordered to match the target
		// orientation.
		detailsView.videoContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		detailsView.videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		// Example: with screenSize {1080, 1920}, shortSide is 1080 and longSide is 1920, so a
		// landscape video is sized 1920x1080 and a portrait one 1080x1920.
		int shortSide = Math.min(screenSize[0], screenSize[1]);
		int longSide = Math.max(screenSize[0], screenSize[1]);
		if (videoData.get("screenType") == Integer.valueOf(1)) {
			detailsView.videoView.setVideoSize(longSide, shortSide);
		} else {
			detailsView.videoView.setVideoSize(shortSide, longSide);
		}
	}

	public void onToView(SimpleVideoViewPort b) {
		requestFullScreen(false);

		// 切换到旧的方向
		int currentOrientation = getOrientation();
		// The orientation is restored only if it changed, using the value onFullScreen saved.
		if (currentOrientation != savedOrientation) {
			if (savedOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				requestLandscapeOrientation();
			} else {
				requestPortraitOrientation();
			}
		}

		detailsView.videoContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.LayoutParams lp = detailsView.videoView.getLayoutParams();
		// The player returns to the collapsed 220 dip height, and the same pixel value is passed
		// as the video size next to the creation-time width.
		lp.height = GuiHelper.scaleDip(collapsedHeight);
		detailsView.videoView.setLayoutParams(lp);
		detailsView.videoView.setVideoSize(screenWidth, lp.height);
		detailsView.infoView.setVisibility(View.VISIBLE);
		detailsView.bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 播放错误回调。<br/>
	 * 显示提示框，让用户选择跳出，采用系统的播放器打开
	 */
	public boolean onError(MediaPlayer mp, final int what, int extra) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// Builds a view intent for the current video URI as video/mp4, so another installed player
		// can open it.
		intent.setDataAndType(detailsView.videoView.getVideoUri(), "video/mp4");
		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent,
				PackageManager.GET_ACTIVITIES);
		// If at least one activity can handle the intent, the user is asked whether to switch to
		// it; otherwise only a failure message with an OK button is shown.
		if (list != null && list.size() > 0) {
			DialogInterface.OnClickListener yesClicked = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						activity.startActivity(intent);
					}
				}
			};
			AlertDialog.Builder x = new AlertDialog.Builder(activity);
			int resId = ResHelper.getStringRes(activity,
					"srec_faile_to_play_try_skip_out");
			String message = activity.getString(resId);
			x.setMessage(message);
			resId = ResHelper.getStringRes(activity, "srec_yes");
			x.setPositiveButton(resId, yesClicked);
			resId = ResHelper.getStringRes(activity, "srec_cancel");
			x.setNegativeButton(resId, yesClicked);
			x.show();
		} else {
			AlertDialog.Builder x = new AlertDialog.Builder(activity);
			int resId = ResHelper
					.getStringRes(activity, "srec_faile_to_play");
			String message = activity.getString(resId);
			x.setMessage(message);
			resId = ResHelper.getStringRes(activity, "srec_ok");
			x.setPositiveButton(resId, null);
			x.show();
		}
		// Returning true tells MediaPlayer the error was handled, so its completion listener is
		// not invoked for this error.
		return true;
	}

	/** 点赞动作 */
	private void likeVideo() {
		boolean liked = "true".equals(String.valueOf(videoData.get("liked"))
				.toLowerCase());
		// Only a page in the not-liked state sends a request; there is no unlike path. The local
		// flag and icon change only after the request succeeds.
		if (!liked) {
			RequestCallback callback = new RequestCallback() {
				public void onSuccess(final Object res) {
					videoData.put("liked", true);
					int id = ResHelper.getBitmapRes(activity, "srec_video_detail_like");
					detailsView.bottomBar.likeButton.setBackgroundResource(id);
					detailsView.infoView.onLiked();
				}
			};
			callback.setErrorRes("srec_operation_failed");
			MilaLiaApi.likeVideo(videoId, callback);
		}
	}

	/** 使用ShareSDK分享视频 */
	private void shareVideo() {
		try {
			OneKeyShareWrapper osW = new OneKeyShareWrapper();
			int resId = ResHelper.getStringRes(activity, "srec_share_a_video_clip");
			osW.setTitle(activity.getString(resId));
			final String title = (String) videoData.get("title");
			// The share URL serves as the link text and as the title, page and site URLs.
			final String text = (String) videoData.get("shareurl");
			osW.setText(title+" "+text);
			osW.setTitleUrl(text);
			osW.setUrl(text);
			osW.setSiteUrl(text);
			// String.valueOf turns a missing poster into "null". A suffix like "x_2.jpg" becomes
			// "x_0_b.jpg": the last six characters are dropped and "_0_b.jpg" is appended.
			String imgUrl = String.valueOf(videoData.get("poster"));
			if (imgUrl.endsWith("_1.jpg") || imgUrl.endsWith("_2.jpg")
					|| imgUrl.endsWith("_3.jpg")) {
				int len = imgUrl.length();
				// 取前面除去_数字.jpg的部分
				imgUrl = imgUrl.substring(0, len - 6) + "_0_b.jpg";
			}
			osW.setImageUrl(imgUrl);
			final String imageUrl = imgUrl;
			osW.setCallback(new ShareListener() {
				public void onError(Platform platform, int action,
						Throwable t) {
					// After the base handling, the error is logged and a failure toast is shown.
					super.onError(platform, action, t);
					MilaLiaLog.getLogger().w(t);
					int resId = ResHelper.getStringRes(activity, "srec_share_failed");
					Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
				}
				public void onComplete(Platform platform, int action,
									   HashMap<String, Object> res) {
					int resId = ResHelper.getStringRes(activity, "srec_share_success");
					Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
					
					try {
						// The share id is the text after the last '/'. For ".../v/123" it is
						// "123"; an empty URL or one without a slash gives null.
						int idx = TextUtils.isEmpty(text)? -1
								: text.lastIndexOf('/');
						String shareId = (idx > -1)? text.substring(idx + 1) : null;
						String userId = platform.getDb().getUserId();
						ShareSdkHelper s = new ShareSdkHelper();
						int p = s.getPlatformId(platform.getName());
						// Rebuilds the shared content as a ShareParamsWrapper so its string form
						// can be sent to reportShare as the detail.
						ShareParamsWrapper sp = new ShareParamsWrapper();
						sp.setShareType(6);
						resId = ResHelper.getStringRes(activity, "srec_share_a_video_clip");
						sp.setTitle(activity.getString(resId));
						sp.setText(title+" "+text);
						sp.setTitleUrl(text);
						sp.setUrl(text);
						sp.setSiteUrl(text);
						sp.setImageUrl(imageUrl);
						String detail = sp.toString();
						MilaLiaApi.reportShare(shareId, userId, p, detail, null);
					} catch(Throwable t) {
						// A failed report is only logged, so the success toast already shown
						// stands.
						MilaLiaLog.getLogger().w(t);
					}
				}
				public void onCancel(Platform platform, int action) {
					int resId = ResHelper.getStringRes(activity, "srec_share_cancel");
					Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
				}
			});
			osW.show(activity);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			int resId = ResHelper.getStringRes(activity, "srec_share_failed");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/** 发表评论 */
	private void postComment() {
		long now = System.currentTimeMillis();
		// Example: a previous attempt at 10000 ms and now 13000 ms gives 3000 < 5000, so the user
		// is told to wait. The time is recorded before the empty check, so an empty attempt also
		// restarts the interval.
		if ((now - lastCommentTime) < 5 * 1000) {
			int resId = ResHelper.getStringRes(activity, "srec_min_comment_interval_is_5_sec");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
			return;
		}
		lastCommentTime = now;

		String content = detailsView.bottomBar.commentInput.getText().toString();
		if (content != null && content.trim().length() > 0) {
			RequestCallback callback = new RequestCallback() {
				public void onSuccess(final Object res) {
					// On success the input is cleared and the returned comment map is added to the
					// info view.
					detailsView.bottomBar.commentInput.setText("");
					detailsView.infoView.addComment((HashMap<String, Object>) res);
				}
			};
			callback.setErrorRes("srec_operation_failed");
			MilaLiaApi.commentVideo(videoId, content, callback);
		} else { // 内容为空的话，弹出提示
			int resId = ResHelper.getStringRes(activity, "srec_comment_can_not_be_empty");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
	}

}
