/*
 * Drives the landscape main screen. setup first makes sure a user is signed in: if the stored user
 * id or nickname is empty it signs in again with the stored nickname and password and opens
 * KeyHandlerActivity on failure. Otherwise, or once that sign-in succeeds, onUploadSuccess builds
 * the screen. In mode 1 it shows only upload progress; in any other mode it sets the window
 * background, wires the buttons, attaches CategoryVideoPagerAdapter and loads the banner
 * slideshow. The order menu maps its three options onto adapter categories, and the paused flag,
 * set by host pause and resume, stops banner view reports while the host is paused.
 */
package cn.milalia.gui.activities.land;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.ActionSheetActivity;
import cn.milalia.gui.activities.KeyHandlerActivity;
import cn.milalia.gui.activities.TipsActivity;
import cn.milalia.gui.activities.UploadActivity;
import cn.milalia.gui.activities.UploadPresenter;
import cn.milalia.gui.activities.UploadProgressActivity;
import cn.milalia.gui.components.land.CategoryVideoPagerAdapter;
import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.gui.layouts.land.SrecMainLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 横屏主界面
 */
public class MainLandActivity extends UploadPresenter implements View.OnClickListener {
	/**
	 * Created only when setup has to sign in again.
	 */
	private Dialog progressDialog;
	/**
	 * Written by onHostPause and onHostResume and read by the banner adapter's onItemShown.
	 */
	private boolean paused;
	private SrecMainLand mainView;
	private CategoryVideoPagerAdapter mainAdapter;
	
	@Override
	public void setup() {
		ConfigStore cfgStore = ConfigStore.getInstance();
		String token = cfgStore.getUserId();
		String nickname = cfgStore.getNickname();
		// Sign-in is skipped only when both the user id and the nickname are non-empty.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(nickname)) {
			progressDialog = GuiHelper.createProgressDialog(host.getContext());
			progressDialog.show();
			RequestCallback cb = new RequestCallback() {
				public void onSuccess(Object result) {
					onUploadSuccess();
				}
				
				// On failure the key handler screen opens with the host as its result receiver.
				public void onFailure(Throwable t) {
					KeyHandlerActivity ka = new KeyHandlerActivity();
					ka.setBackground(background);
					ka.showForResult(host.getContext(), null, host);
				}
			};
			cb.setProgressDialog(progressDialog);
			// 重新登录
			MilaLiaApi.signIn(nickname, cfgStore.getPassword(), cb);
		} else {
			onUploadSuccess();
		}
	}
	
	@Override
	public void onUploadSuccess() {
		// Mode 1 never builds the main screen: only the upload progress screen is shown, and its
		// result finishes the host, which must be an UploadActivity for that cast.
		if (mode == 1) {
			UploadProgressActivity upa = new UploadProgressActivity();
			upa.setBackground(background);
			upa.setUploader(uploader);
			upa.showForResult(host.getContext(), null, new FakeActivity() {
				@Override
				public void onResult(HashMap<String, Object> data) {
					((UploadActivity) host).finish();
				}
			});
			return;
		}

		// 背景
		if (background == null) {
			// Without a supplied drawable, a color from BitmapHelper.mixAlpha is used as the
			// window background.
			int color = BitmapHelper.mixAlpha(0x7f000000, 0xffffff);
			getWindow().setBackgroundDrawable(new ColorDrawable(color));
		} else {
			getWindow().setBackgroundDrawable(background);
		}
		
		mainView = new SrecMainLand(host.getContext());
		setContentView(mainView);
		mainView.profileButton.setOnClickListener(this);
		mainView.menuButton.setOnClickListener(this);
		mainView.settingsButton.setOnClickListener(this);
		mainView.orderToggle.setOnClickListener(this);
		mainView.orderOption0.setOnClickListener(this);
		mainView.orderOption1.setOnClickListener(this);
		mainView.orderOption2.setOnClickListener(this);
		mainView.orderMaskView.setOnClickListener(this);
		mainView.backButton.setOnClickListener(this);
		
		mainAdapter = new CategoryVideoPagerAdapter(host.getContext());
		mainAdapter.setActivity(host);
		mainView.videoList.setAdapter(mainAdapter);
		
		// 读取并显示banner
		loadBanners();
		mainAdapter.reload();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mainView.profileButton)) {        // 个人入口
			ProfileLandActivity pa = new ProfileLandActivity();
			pa.setBackground(host.getBackground());
			pa.show(host.getContext(), null);
		} else if (v.equals(mainView.menuButton)) {    // 更多（打开）
			ActionSheetActivity asa = new ActionSheetActivity();
			asa.setBackground(host.getBackground());
			asa.show(host.getContext(), null);
		} else if (v.equals(mainView.settingsButton)) {// 设置
			TipsActivity ta = new TipsActivity();
			ta.setBackground(background);
			ta.showForResult(host.getContext(), null, new FakeActivity() {
				@Override
				public void onResult(HashMap<String, Object> data) {
					if (data == null) { return; }
					// String.valueOf accepts a Boolean true or the string "true"; a missing key
					// yields "null" and nothing happens.
					if ("true".equals(String.valueOf(data.get("signout")))) {
						// 切换到用户
						KeyHandlerActivity ka = new KeyHandlerActivity();
						ka.setBackground(background);
						ka.showForResult(host.getContext(), null, host);
					}
				}
			});
		} else if (v.equals(mainView.orderToggle)) {
			mainView.showOrderMenu();
		} else if (v.equals(mainView.orderOption0)) {
			switchOrder(0);
		} else if (v.equals(mainView.orderOption1)) {
			switchOrder(1);
		} else if (v.equals(mainView.orderOption2)) {
			switchOrder(2);
		} else if (v.equals(mainView.orderMaskView)) {
			mainView.hideOrderMenu();
		} else if (v.equals(mainView.backButton)) {
			host.finish();
		}
	}
	
	/**
	 * Option positions are not bound to fixed categories: each branch picks the new category from
	 * the option tapped and the current category, relabels the toggle and the three options to
	 * match, and the list then reloads. For example, from category 2, option 0 (labelled default)
	 * selects category 4; option 0 is then relabelled hot, and tapping it again returns to
	 * category 2.
	 */
	private void switchOrder(int which) {
		mainView.hideOrderMenu();
		switch (which) {
			case 0: {
				if (mainAdapter.getCategory() == 4) {
					mainAdapter.setCategory(2);
					
					int orderHot = ResHelper.getStringRes(host.getContext(), "srec_hot");
					mainView.orderToggle.setText(orderHot);
					
					int on0 = ResHelper.getStringRes(host.getContext(), "srec_default");
					mainView.orderOption0.setText(on0);
					
					int on1 = ResHelper.getStringRes(host.getContext(), "srec_order_by_time");
					mainView.orderOption1.setText(on1);
					
					int on2 = ResHelper.getStringRes(host.getContext(), "srec_order_by_likes");
					mainView.orderOption2.setText(on2);
				} else {
					mainAdapter.setCategory(4);
					
					int orderNearby = ResHelper.getStringRes(host.getContext(), "srec_default");
					mainView.orderToggle.setText(orderNearby);
					
					int on0 = ResHelper.getStringRes(host.getContext(), "srec_hot");
					mainView.orderOption0.setText(on0);
					
					int on1 = ResHelper.getStringRes(host.getContext(), "srec_order_by_time");
					mainView.orderOption1.setText(on1);
					
					int on2 = ResHelper.getStringRes(host.getContext(), "srec_order_by_likes");
					mainView.orderOption2.setText(on2);
				}
				break;
			}
			// From category 4 or 2 this option selects category 1; from any other category it
			// selects category 2.
			case 1: {
				if (mainAdapter.getCategory() == 4
						|| mainAdapter.getCategory() == 2) {
					mainAdapter.setCategory(1);
					
					int orderByTime = ResHelper.getStringRes(host.getContext(), "srec_order_by_time");
					mainView.orderToggle.setText(orderByTime);
					
					int on0 = ResHelper.getStringRes(host.getContext(), "srec_default");
					mainView.orderOption0.setText(on0);
					
					int on1 = ResHelper.getStringRes(host.getContext(), "srec_hot");
					mainView.orderOption1.setText(on1);
					
					int on2 = ResHelper.getStringRes(host.getContext(), "srec_order_by_likes");
					mainView.orderOption2.setText(on2);
				} else {
					mainAdapter.setCategory(2);
					
					int orderHot = ResHelper.getStringRes(host.getContext(), "srec_hot");
					mainView.orderToggle.setText(orderHot);
					
					int on0 = ResHelper.getStringRes(host.getContext(), "srec_default");
					mainView.orderOption0.setText(on0);
					
					int on1 = ResHelper.getStringRes(host.getContext(), "srec_order_by_time");
					mainView.orderOption1.setText(on1);
					
					int on2 = ResHelper.getStringRes(host.getContext(), "srec_order_by_likes");
					mainView.orderOption2.setText(on2);
				}
				break;
			}
			// From category 3 this option selects category 1; from any other category it selects
			// category 3.
			case 2: {
				if (mainAdapter.getCategory() == 3) {
					mainAdapter.setCategory(1);
					
					int orderByTime = ResHelper.getStringRes(host.getContext(), "srec_order_by_time");
					mainView.orderToggle.setText(orderByTime);
					
					int on0 = ResHelper.getStringRes(host.getContext(), "srec_default");
					mainView.orderOption0.setText(on0);
					
					int on1 = ResHelper.getStringRes(host.getContext(), "srec_hot");
					mainView.orderOption1.setText(on1);
					
					int on2 = ResHelper.getStringRes(host.getContext(), "srec_order_by_likes");
					mainView.orderOption2.setText(on2);
				} else {
					mainAdapter.setCategory(3);
					
					int orderByLike = ResHelper.getStringRes(host.getContext(), "srec_order_by_likes");
					mainView.orderToggle.setText(orderByLike);
					
					int on0 = ResHelper.getStringRes(host.getContext(), "srec_default");
					mainView.orderOption0.setText(on0);
					
					int on1 = ResHelper.getStringRes(host.getContext(), "srec_hot");
					mainView.orderOption1.setText(on1);
					
					int on2 = ResHelper.getStringRes(host.getContext(), "srec_order_by_time");
					mainView.orderOption2.setText(on2);
				}
				break;
			}
		}
		// The reload also runs for a value outside 0 to 2, which leaves the category unchanged.
		mainAdapter.reload();
	}

	/** 读取广告Banner */
	private void loadBanners() {
		RequestCallback cb = new RequestCallback() {
			public void onSuccess(Object result) {
				@SuppressWarnings("unchecked")
				final ArrayList<HashMap<String, Object>> banners = (ArrayList<HashMap<String, Object>>) result;
				// A null or empty result leaves the banner gallery without an adapter.
				if (banners == null || banners.size() <= 0) {
					return;
				}
				// A single banner is added again, so the gallery holds two entries that are the
				// same map.
				if (banners.size() == 1) {
					banners.addAll(banners);
				}
				
				// The gallery's current size is used for every item; if it is not laid out yet
				// when the response arrives, both values are 0.
				int width = mainView.bannerGallery.getWidth();
				int height = mainView.bannerGallery.getHeight();
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				mainView.bannerGallery.setFlipInterval(3000);
				mainView.bannerGallery.setAdapter(new SrecGallery.GalleryAdapter(mainView.bannerGallery) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						AsyncImageView ai = null;
						// Only newly created views get crop-center scaling and the layout params;
						// a recycled view keeps its own.
						if (convertView == null) {
							ai = new AsyncImageView(host.getContext());
							ai.setScaleToCropCenter(true);
							ai.setLayoutParams(params);
						} else {
							ai = (AsyncImageView) convertView;
						}
						HashMap<String, Object> banner = getBanner(position);
						// The banner map is kept as the view tag, where onItemShown and
						// onItemClick read it back.
						ai.setTag(banner);
						// The "img" entry is loaded as the image, with 0 passed as the default
						// resource.
						ai.execute((String) banner.get("img"), 0);
						return ai;
					}
					
					@Override
					public Object getItem(int position) {
						return getBanner(position);
					}
					
					public HashMap<String, Object> getBanner(int position) {
						return banners.get(position);
					}
					
					@Override
					public long getItemId(int position) {
						return position;
					}
					
					/** ItemView显示的时候上报展示统计 */
					@SuppressWarnings("unchecked")
					@Override
					public void onItemShown(View itemView) {
						// Any failure, such as a missing tag or a non-string id, is logged and
						// ignored.
						try {
							HashMap<String, Object> banner = (HashMap<String, Object>) itemView.getTag();
							String bannerId = (String) banner.get("bannerid");
							// View reports are skipped while the host is paused; clicks are always
							// reported.
							if (!paused) {
								MilaLiaApi.reportSlideShown(bannerId, null);
							}
						} catch (Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
					}
					
					/** ItemView被点击的时候打开链接并上报点击统计 */
					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(View itemView) {
						try {
							HashMap<String, Object> banner = (HashMap<String, Object>) itemView.getTag();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The "url" entry opens through an ACTION_VIEW intent; the click is
							// reported only after startActivity returns, so if no activity can
							// handle the link the exception skips the report.
							intent.setData(Uri.parse((String) banner.get("url")));
							itemView.getContext().startActivity(intent);
							String bannerId = (String) banner.get("bannerid");
							MilaLiaApi.reportSlideClicked(bannerId, null);
						} catch (Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
					}

					@Override
					public int getCount() {
						return banners.size();
					}
				});
			}
		};
		// Banner type 1 is requested for portrait and 2 for any other orientation.
		int orientation = host.getOrientation();
		int req = 1;
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			req = 2;
		}
		MilaLiaApi.getSlides(req, cb);
	}
	
	@Override
	public void onCancel() {}

	@Override
	public void onHostResume() {
		// Lets banner view reports resume.
		paused = false;
	}

	@Override
	public void onHostPause() {
		paused = true;
	}
	
}
