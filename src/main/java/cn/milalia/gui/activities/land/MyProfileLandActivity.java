/*
 * Shows a profile page built from the presenter's title, content and extra values. setup shows a
 * progress dialog and calls MilaLiaApi.getAppInfo with extra; only when that succeeds is the
 * header bound and the video pager created and reloaded. The header uses content as the avatar
 * source and title as the name, and the "videonum" count from the response fills the count text
 * that the adapter also receives.
 */
package cn.milalia.gui.activities.land;

import android.app.Dialog;
import android.view.View;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.ShareContentPresenter;
import cn.milalia.gui.components.land.OnlineVideoPagerAdapter;
import cn.milalia.gui.layouts.land.SrecMyProfileLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * 个人主页
 */
public class MyProfileLandActivity extends ShareContentPresenter implements View.OnClickListener {
	private SrecMyProfileLand profileView;
	private OnlineVideoPagerAdapter videoAdapter;
	
	@Override
	public void setup() {
		profileView = new SrecMyProfileLand(host.getContext());
		setContentView(profileView);
		
		Dialog dialog = GuiHelper.createProgressDialog(host.getContext());
		dialog.show();
		RequestCallback cb = new RequestCallback() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result) {
				HashMap<String, Object> res = (HashMap<String, Object>) result;
				try {
					// Any exception while reading the count, including a null result map, is
					// logged and the header is bound with 0.
					int sumVideos = ResHelper.parseInt(String.valueOf(res.get("videonum")));
					bindProfile(sumVideos);
				} catch (final Throwable t) {
					MilaLiaLog.getLogger().w(t);
					bindProfile(0);
				}
					
				// The pager is created only after a successful response, so it stays empty until
				// then.
				initVideoList();
				videoAdapter.reload();
			}
		};
		cb.setProgressDialog(dialog);
		MilaLiaApi.getAppInfo(extra, cb);
	}

	/** 绑定资料 */
	private void bindProfile(int videos) {
		profileView.titleLayout.setOnClickListener(this);      // 返回
		profileView.titleText.setText(ResHelper.getStringRes(host.getContext(), "srec_back"));
		// A 28 dp radius, scaled to pixels, makes the avatar round.
		int roundPx = GuiHelper.scaleDip(28);
		profileView.avatarImage.setRound(roundPx);  // 头像设置为圆形
		int defAvatarId = ResHelper.getBitmapRes(host.getContext(), "srec_default_user_icon");
		profileView.avatarImage.execute(content, defAvatarId);
		
		profileView.nameText.setText(title);
		
		int videoSumId = ResHelper.getStringRes(host.getContext(), "srec_video_sum");
		// The count is passed as an int argument to the srec_video_sum format string.
		String text = host.getContext().getString(videoSumId, videos);
		profileView.localVideoText.setText(text);
		profileView.localVideoLayout.setVisibility(View.VISIBLE);
		// The manage row is always hidden on this page; only the count row shows.
		profileView.manageLayout.setVisibility(View.GONE);
	}
	
	private void initVideoList() {
		// 创建适配器并绑定列表
		videoAdapter = new OnlineVideoPagerAdapter(host.getContext());
		videoAdapter.setActivity(host);
		// The keyword is the same extra value sent to getAppInfo.
		videoAdapter.setKeyword(extra);
		videoAdapter.setCountView(profileView.localVideoText);
		profileView.viewPager.setAdapter(videoAdapter);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(profileView.titleLayout)) {               // 返回
			host.finish();
		}
	}

}
