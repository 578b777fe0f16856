/*
 * Shows a landscape profile page. setup installs the layout, then fetches the profile keyed by the
 * inherited title value, behind a progress dialog that is handed to the request callback. On
 * success the returned map is kept and bound into the header views. A video grid adapter for the
 * same user is then attached to the pager and reloaded. Tapping the title area finishes the host.
 */
package cn.milalia.gui.activities.land;

import android.app.Dialog;
import android.view.View;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.SingleInstancePresenter;
import cn.milalia.gui.components.land.LandVideoGridAdapter;
import cn.milalia.gui.layouts.land.SrecMyProfileLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * 横屏的我的信息页面
 */
public class MyProfileActivity extends SingleInstancePresenter implements View.OnClickListener {
	private SrecMyProfileLand profileView;
	private HashMap<String, Object> profileData;
	private LandVideoGridAdapter videoAdapter;
	
	@Override
	public void setup() {
		// 视图
		profileView = new SrecMyProfileLand(host.getContext());
		setContentView(profileView);
		
		// 加载用户信息
		Dialog dialog = GuiHelper.createProgressDialog(host.getContext());
		dialog.show();
		RequestCallback callback = new RequestCallback() {
			
			public void onSuccess(Object res) {
				// Stored before the calls below because bindProfile reads its avatar, nickname and
				// videonum keys.
				profileData = (HashMap<String, Object>) res;
				bindProfile();
				setupVideoList();
				// The adapter exists only after setupVideoList has run, so reload must come after
				// it.
				videoAdapter.reload();
			}
			
		};
		callback.setProgressDialog(dialog);
		MilaLiaApi.getProfile(title, callback);
	}
	
	// 绑定用户信息到视图
	private void bindProfile() {
		// ActionBar
		profileView.titleLayout.setOnClickListener(this);
		profileView.titleText.setText(ResHelper.getStringRes(host.getContext(), "srec_back"));
		// 头像
		int avatarRadius = GuiHelper.scaleDip(28);
		// 28 dip, scaled by GuiHelper, is used as the corner radius of the avatar image.
		profileView.avatarImage.setRound(avatarRadius);
		int defaultAvatarRes = ResHelper.getBitmapRes(host.getContext(), "srec_default_user_icon");
		profileView.avatarImage.execute((String) profileData.get("avatar"), defaultAvatarRes);
		// 名字
		profileView.nameText.setText((String) profileData.get("nickname"));
		// 视频数量
		int videoSumRes = ResHelper.getStringRes(host.getContext(), "srec_video_sum");
		// String.valueOf turns a missing videonum into the text "null" instead of failing.
		String videoNum = host.getContext().getString(videoSumRes, String.valueOf(profileData.get("videonum")));
		profileView.localVideoText.setText(videoNum);
		profileView.localVideoLayout.setVisibility(View.VISIBLE);
		profileView.manageLayout.setVisibility(View.GONE);
	}
	
	// 配置视频列表
	private void setupVideoList() {
		videoAdapter = new LandVideoGridAdapter(host.getContext());
		videoAdapter.setActivity(host);
		videoAdapter.setUserId(title);
		// The adapter also gets the count label, so it can update the total shown there.
		videoAdapter.setSumView(profileView.localVideoText);
		profileView.viewPager.setAdapter(videoAdapter);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(profileView.titleLayout)) { // 返回
			host.finish();
		}
	}
	
}
