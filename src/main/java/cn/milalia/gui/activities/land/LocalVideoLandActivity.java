/*
 * Shows the landscape list of locally recorded videos in a pager backed by LocalVideoPagerAdapter.
 * Tapping the title bar closes the host, and tapping the pause-all text cancels uploads through
 * the adapter.
 */
package cn.milalia.gui.activities.land;

import android.view.View;

import cn.milalia.core.gui.videolist.SrecLocalVideoLand;
import cn.milalia.gui.activities.ActionSheetPresenter;
import cn.milalia.gui.components.land.LocalVideoPagerAdapter;

/**
 * 横版本地录像列表
 */
public class LocalVideoLandActivity extends ActionSheetPresenter implements View.OnClickListener {
	private SrecLocalVideoLand localVideoView;
	private LocalVideoPagerAdapter localVideoAdapter;
	
	@Override
	public void setup() {
		localVideoView = new SrecLocalVideoLand(host.getContext());
		setContentView(localVideoView);
		
		localVideoView.titleBar.setOnClickListener(this);
		localVideoView.pauseAllText.setOnClickListener(this);
		
		localVideoAdapter = new LocalVideoPagerAdapter(host.getContext());
		localVideoAdapter.setActivity(host);
		// The manage entry is hidden, so this screen offers no manage action.
		localVideoView.manageText.setVisibility(View.GONE);
		localVideoView.pager.setAdapter(localVideoAdapter);
		// The adapter is attached to the pager before reload fills it.
		localVideoAdapter.reload();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(localVideoView.titleBar)) {
			host.finish();
		} else if (v.equals(localVideoView.pauseAllText)) {
			localVideoAdapter.cancelUploads();
		}
	}

}
