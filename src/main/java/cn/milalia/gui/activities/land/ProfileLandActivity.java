/*
 * Shows the landscape profile page of the signed-in user, run as an OrientationActivity. onCreate
 * sets the window background, binds cached user data from ConfigStore, creates the video grid
 * adapter, starts a getProfile request and reloads the grid; when the request succeeds, the
 * returned fields are merged into the stored sign-in user and the header is bound again. The
 * manage, cancel and delete texts switch the adapter's edit mode and delete its selection. When
 * local videos exist, a manage row with a thumbnail opens ActionSheetActivity, and a "refresh"
 * result repeats the whole load sequence.
 */
package cn.milalia.gui.activities.land;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.ActionSheetActivity;
import cn.milalia.gui.components.land.LandVideoGridAdapter;
import cn.milalia.gui.layouts.land.SrecMyProfileLand;
import cn.milalia.uploader.biz.LocalVideoStore;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * 横版本个人主页
 */
public class ProfileLandActivity extends OrientationActivity implements View.OnClickListener {
	/**
	 * Must be set before onCreate to take effect; null falls back to a mixed color.
	 */
	private BitmapDrawable background;
	private LandVideoGridAdapter videoAdapter;
	private SrecMyProfileLand profileView;

	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}
	
	public BitmapDrawable getBackground() {
		return background;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 背景
		if (background == null) {
			int color = BitmapHelper.mixAlpha(0x7f000000, 0xffffff);
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}

		profileView = new SrecMyProfileLand(activity);
		activity.setContentView(profileView);
		
		// The order matters: loadVideoList creates videoAdapter, which the reload below and the
		// edit-mode listeners use.
		loadProfile();                        // 加载资料
		loadVideoList();                      // 加载视频列表
		refreshProfile();                     // 加载最新数据
		
		videoAdapter.reload();                // 绑定数据
		
		profileView.managerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.managerText.setVisibility(View.GONE);
				profileView.cancelText.setVisibility(View.VISIBLE);
				profileView.deleteText.setVisibility(View.VISIBLE);
				// Edit mode is switched before the reload, so the grid redraws in the new mode.
				videoAdapter.setEditMode(true);
				videoAdapter.reload();
			}
		});
		profileView.cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.managerText.setVisibility(View.VISIBLE);
				profileView.cancelText.setVisibility(View.GONE);
				profileView.deleteText.setVisibility(View.GONE);
				videoAdapter.setEditMode(false);
				videoAdapter.reload();
			}
		});
		profileView.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoAdapter.deleteSelected();
			}
		});
	}
	
	private void loadProfile() {
		profileView.titleLayout.setOnClickListener(this); // 返回
		
		// The stored sign-in user must not be null, since its entries are read without a check.
		HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();
		
		int roundPx = GuiHelper.scaleDip(28);
		profileView.avatarImage.setRound(roundPx);// 设置头像为圆形
		int defAvatar = ResHelper.getBitmapRes(activity, "srec_default_user_icon");
		profileView.avatarImage.execute((String) user.get("avatar"), defAvatar);// 头像
		
		profileView.nameText.setText((String) user.get("nickname"));// 昵称
		
		int videoSum = ResHelper.getStringRes(activity, "srec_video_sum");
		// The video count is turned into a string before being formatted into the srec_video_sum
		// text.
		String text = activity.getString(videoSum, String.valueOf(user.get("videos")));
		profileView.localVideoText.setText(text);             // 视频数量
		
		int localVideos = LocalVideoStore.getLocalVideos().size();
		// The manage row with its thumbnail replaces the count row only when at least one local
		// video exists.
		if (localVideos > 0) {
			try {
				// The thumbnail is requested at the icon's current width; any failure here, such
				// as a zero-sized icon before layout making createBitmap throw, falls back to a
				// white background.
				Bitmap orig = LocalVideoStore.getThumbnailCache().getThumbnail(profileView.manageIcon.getWidth());
				BitmapDrawable thumbnail = new BitmapDrawable(activity.getResources(), centerBitmap(orig));
				// Below API 16 the deprecated setBackgroundDrawable is the available call.
				if (Build.VERSION.SDK_INT >= 16) {
					profileView.manageIcon.setBackground(thumbnail);
				} else {
					profileView.manageIcon.setBackgroundDrawable(thumbnail);
				}
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				profileView.manageIcon.setBackgroundColor(0xffffffff);
			}
			
			// 本地视频
			int sumLocalVideoId = ResHelper.getPluralsRes(activity, "srec_there_are_x_local_videos");
			// The plural form is chosen by the count, then String.format puts the number into it.
			String tips = activity.getResources().getQuantityString(sumLocalVideoId, localVideos);
			profileView.manageText.setText(String.format(tips, localVideos));
			profileView.localVideoLayout.setVisibility(View.GONE);
			profileView.manageLayout.setVisibility(View.VISIBLE);
			profileView.manageLayout.setOnClickListener(this);
		} else {
			profileView.localVideoLayout.setVisibility(View.VISIBLE);
			profileView.manageLayout.setVisibility(View.GONE);
		}
	}
	
	/** 本地视频缩略图处理为居中 */
	private Bitmap centerBitmap(Bitmap orig) {
		// The thumbnail is drawn at x 0, shifted down by half the height difference: an icon 100
		// high and a thumbnail 60 high give y 20; a taller thumbnail gets a negative offset and is
		// cut equally at top and bottom.
		int width = profileView.manageIcon.getWidth();
		int height = profileView.manageIcon.getHeight();
		Bitmap zoom = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(zoom);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(orig, 0, (height-orig.getHeight())/2, paint);
		return zoom;
	}
	
	private void loadVideoList() {
		// 创建适配器并绑定列表
		videoAdapter = new LandVideoGridAdapter(activity);
		videoAdapter.setActivity(this);
		// The adapter writes to the same count text that loadProfile sets.
		videoAdapter.setSumView(profileView.localVideoText);
		profileView.viewPager.setAdapter(videoAdapter);
	}
	
	private void refreshProfile() {
		MilaLiaApi.getProfile(null, new RequestCallback() {
			public void onSuccess(Object result) {
				// The response keys are renamed into the stored map, for example "followingnum"
				// becomes "following" and "videonum" becomes "videos", and the map is saved back
				// before the header is bound again.
				HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();
				
				// 更新数据并显示
				@SuppressWarnings("unchecked")
				HashMap<String, Object> res = (HashMap<String, Object>) result;
				user.put("phone", res.get("phone"));
				user.put("following", res.get("followingnum"));
				user.put("followers", res.get("followernum"));
				user.put("videos", res.get("videonum"));
				user.put("avatar", res.get("avatar"));
				ConfigStore.getInstance().setSignInUser(user);
				
				// 重新绑定数据
				loadProfile();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(profileView.titleLayout)) {               // 返回
			finish();
		} else if (v.equals(profileView.manageLayout)) {
			ActionSheetActivity asa = new ActionSheetActivity();
			asa.setBackground(getBackground());
			asa.showForResult(activity, null, new FakeActivity() {
				@Override
				public void onResult(HashMap<String, Object> data) {
					if (data == null) { return; }
					// A "refresh" result binds the header again, builds a new adapter, starts
					// another profile request and reloads the grid.
					if ("true".equals(String.valueOf(data.get("refresh")))) {
						loadProfile();
						loadVideoList();
						refreshProfile();
						videoAdapter.reload();
					}
				}
			});
		}
	}
	
}
