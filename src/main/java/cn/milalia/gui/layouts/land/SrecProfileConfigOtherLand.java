/*
 * Builds the landscape "other settings" panel: a row showing cache size and local video count with
 * a clear-cache action, a change-password row, and a sign-out button centred in the space left
 * below. Cache size is measured on a worker thread by CacheSizeLoader and written back to the
 * label on the UI thread. Clearing the cache deletes files off the UI thread and then starts a
 * fresh loader to refresh the label. The password and sign-out flows both read the host set
 * through setActivity and cast it to TipsActivity, so setActivity must be called with one before
 * those buttons are tapped. Sign-out ends by handing a map with "signout" set to true to the host
 * and finishing it.
 */
package cn.milalia.gui.layouts.land;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.share.ShareSdkHelper;
import cn.milalia.core.gui.share.ShareSdkHelper.Platform;
import cn.milalia.gui.activities.SecureScreenActivity;
import cn.milalia.gui.activities.TipsActivity;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** ShareREC其它设置（横屏） */
public class SrecProfileConfigOtherLand extends LinearLayout implements FAUser {
	
	/**
	 * One-shot worker that measures the cache directory, counts local videos and formats both into
	 * one label. setTextView must be called before start, because run reads the view's context
	 * first.
	 */
	private static class CacheSizeLoader extends Thread {
		
		private TextView textView;
		
		public void setTextView(TextView textView) {
			this.textView = textView;
		}
		
		/**
		 * A failure while sizing the cache is logged and leaves the size at 0, and a null video
		 * list counts as 0 videos, so the label is still written.
		 */
		public void run() {
			final Context context = textView.getContext();
			String dir = ResHelper.getCachePath(context, null);
			long cacheSize = 0L;
			try {
				cacheSize = ResHelper.getFileSize(dir);
			} catch(Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
			ArrayList videos = LocalVideoStore.getLocalVideos();
			final int videoCount = videos == null ? 0 : videos.size();
			final String sizeText;
			int res = ResHelper.getStringRes(context, "srec_cache_size_x");
			String sizeValue;
			// Units switch at 1000 bytes and at 1024*1024 bytes. The KB and MB values are the byte
			// count divided by 1000 and by 1000000, cut (not rounded) to two decimals by the int
			// cast. For example, 1536 bytes gives 153.6, then 153, then "1.53 KB", and 2500000
			// bytes gives "2.5 MB".
			if (cacheSize < 1000) {
				/* B */
				sizeValue = cacheSize + " B";
			} else if (cacheSize < 1024 * 1024) {
				/* KB */
				sizeValue = (int) (cacheSize / 10f) / 100f + " KB";
			} else {
				/* MB */
				sizeValue = (int) (cacheSize / 10000f) / 100f + " MB";
			}
			sizeText = context.getResources().getString(res, sizeValue);
			int resId = ResHelper.getPluralsRes(context, "srec_there_are_x_local_videos");
			Resources rs = context.getResources();
			// The plural form is picked by videoCount, and the same count then fills that form's
			// placeholder.
			final String localVideo = String.format(rs.getQuantityString(resId, videoCount), videoCount);
			UIHandler.sendEmptyMessage(0, new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					// The view is updated on the UI thread through UIHandler, giving text shaped
					// like "<size text> (<video text>)".
					textView.setText(String.format("%s (%s)", sizeText, localVideo));
					return false;
				}
			});
		}
		
	}
	
	/**
	 * Host screen given by setActivity. It stays null until then, and the password and sign-out
	 * handlers dereference it.
	 */
	private FakeActivity activity;
	
	public SrecProfileConfigOtherLand(Context context) {
		super(context);
		initViews(context);
	}
	
	public SrecProfileConfigOtherLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public SrecProfileConfigOtherLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The root has only left padding, while each row adds equal left and right margins, so rows
	 * sit twice as far from the left edge as from the right.
	 */
	private void initViews(final Context context) {
		setOrientation(VERTICAL);
		int space = GuiHelper.scaleDip(23);
		setPadding(space, 0, 0, 0);
		
		LinearLayout llCache = new LinearLayout(context);
		int lineHeight = GuiHelper.scaleDip(68);
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
		llp.rightMargin = space;
		llp.leftMargin = space;
		addView(llCache, llp);
		
		// 缓存目录的大小
		final TextView tvCacheSize = new TextView(context);
		tvCacheSize.setTextColor(0xffffffff);
		float textSize = GuiHelper.scaleDip(18);
		tvCacheSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvCacheSize.setGravity(Gravity.CENTER_VERTICAL);
		llCache.addView(tvCacheSize, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		// 异步获取缓存目录的大小
		CacheSizeLoader cacheSizeLoader = new CacheSizeLoader();
		cacheSizeLoader.setTextView(tvCacheSize); // 这个Thread只用一次
		cacheSizeLoader.start();
		
		// 清除缓存目录按钮
		TextView btClearCache = new TextView(context);
		btClearCache.setTextColor(0xffffffff);
		btClearCache.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		btClearCache.setText(ResHelper.getStringRes(context, "srec_clear_cache"));
		btClearCache.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LayoutParams llp_bt_clearCache = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Weight 1 lets the wrap-content button take the row's leftover width, so its right
		// gravity pins the text to the row's right edge.
		llp_bt_clearCache.weight = 1.0f;
		llCache.addView(btClearCache, llp_bt_clearCache);
		btClearCache.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Deletion runs off the UI thread. If getting or emptying the directory throws,
				// the error is only logged, and neither the toast nor the refresh happens.
				new Thread() {
					public void run() {
						try {
							String dir = ResHelper.getCachePath(context, null);
							ResHelper.deleteFilesInFolder(new File(dir));
							UIHandler.sendEmptyMessage(0, new Handler.Callback() {
								public boolean handleMessage(Message msg) {
									int resId = ResHelper.getStringRes(context, "srec_cache_cleared");
									Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
									// A new loader is created because a Java Thread cannot be
									// started a second time.
									CacheSizeLoader cacheSizeLoader = new CacheSizeLoader();
									cacheSizeLoader.setTextView(tvCacheSize); // 这个Thread只用一次
									cacheSizeLoader.start();
									return false;
								}
							});
						} catch(Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
					}
				}.start();
			}
		});
		
		View lineView = new View(context);
		lineView.setBackgroundColor(0xff2378d5);
		int lineViewHeight = GuiHelper.scaleDip(1);
		addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, lineViewHeight));
		
		LinearLayout llPass = new LinearLayout(context);
		LayoutParams llp_ll_pass = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
		llp_ll_pass.rightMargin = space;
		llp_ll_pass.leftMargin = space;
		addView(llPass, llp_ll_pass);
		
		TextView tvPass = new TextView(context);
		tvPass.setTextColor(0xffffffff);
		tvPass.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvPass.setGravity(Gravity.CENTER_VERTICAL);
		tvPass.setText(ResHelper.getStringRes(context, "srec_change_password_title"));
		llPass.addView(tvPass, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		TextView btPassSetting = new TextView(context);
		btPassSetting.setTextColor(0xffffffff);
		btPassSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		btPassSetting.setText(ResHelper.getStringRes(context, "srec_change_psw"));
		btPassSetting.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LayoutParams llp_bt_passSetting = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
		llp_bt_passSetting.weight = 1.0f;
		llPass.addView(btPassSetting, llp_bt_passSetting);
		btPassSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SecureScreenActivity secureScreen = new SecureScreenActivity();
				// The host must be a TipsActivity, and its background is reused for the secure
				// screen.
				final TipsActivity tipsActivity = (TipsActivity) activity;
				secureScreen.setBackground(tipsActivity.getBackground());
				secureScreen.showForResult(getContext(), null, new FakeActivity() {
					// The secure screen's result is passed on only when its "signout" value prints
					// as "true", which covers a Boolean true or the string "true". The host is
					// then finished, so signing out from the password screen also closes this
					// panel. A null result or any other value leaves the panel open.
					public void onResult(HashMap<String, Object> data) {
						if (data != null) {
							boolean signout = "true".equals(String.valueOf(data
									.get("signout")));
							if (signout) {
								tipsActivity.setResult(data);
								tipsActivity.finish();
							}
						}
					}
				});
			}
		});
		
		View lineView2 = new View(context);
		lineView2.setBackgroundColor(0xff2378d5);
		addView(lineView2, new LayoutParams(LayoutParams.MATCH_PARENT, lineViewHeight));
		
		// 注销按钮所在区域，占满剩余空间
		RelativeLayout rlSignout = new RelativeLayout(context);
		LayoutParams llp_rl_signout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 with a wrap-content height makes this area absorb all the vertical space under
		// the two rows, and CENTER_IN_PARENT keeps the button in its middle.
		llp_rl_signout.weight = 1.0f;
		addView(rlSignout, llp_rl_signout);
		
		// 注销按钮
		TextView btSignout = new TextView(context);
		RelativeLayout.LayoutParams rllp_bt_signout = new RelativeLayout.LayoutParams(GuiHelper.scaleDip(162), GuiHelper.scaleDip(36));
		rllp_bt_signout.addRule(RelativeLayout.CENTER_IN_PARENT);
		btSignout.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_signout_btn_back"));
		btSignout.setGravity(Gravity.CENTER);
		btSignout.setText(ResHelper.getStringRes(context, "srec_signout"));
		btSignout.setTextColor(0xffffffff);
		btSignout.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		btSignout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				signOut();
			}
		});
		rlSignout.addView(btSignout, rllp_bt_signout);
		
	}
	
	// 注销
	private void signOut() {
		// Sign-out is refused while no password is stored. The dialog cannot be dismissed by back
		// or by an outside touch, and its only button opens the secure screen to set a password.
		// The method then returns without clearing anything.
		boolean missPassword = ConfigStore.getInstance().getPassword().isEmpty();
		if (missPassword) {
			// 未设置密码时不能注销，提示先设置密码
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(ResHelper.getStringRes(getContext(), "srec_password_is_needed"));
			builder.setPositiveButton(ResHelper.getStringRes(getContext(), "srec_yes"), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						SecureScreenActivity secureScreen = new SecureScreenActivity();
						secureScreen.setBackground(((TipsActivity) activity).getBackground());
						secureScreen.show(getContext(), null);
					}
				}
			});
			builder.setCancelable(false);
			builder.show();
			return;
		}
		// With a password set, debug mode is turned off, stored sign-in info is cleared and each
		// platform account is removed. A throw at any point is logged and stops the remaining
		// clearing, but the host still receives the sign-out result below.
		MilaLiaApi.setDebugMode(false);
		try {
			ConfigStore.getInstance().clearSignInInfo();
			
			// 清空所有平台账户
			ShareSdkHelper wrapper = new ShareSdkHelper();
			Platform[] platformList = wrapper.getPlatforms();
			if (platformList != null) {
				for (Platform p : platformList) {
					p.removeAccount();
				}
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		// This key is the same one the password screen's result is checked for above, so both
		// paths report sign-out to the host in the same shape.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("signout", true);
		
		// 设置注销后的登录状态
		activity.setResult(map);
		activity.finish();
	}
	
}
