/*
 * Lists the locally stored videos from LocalVideoStore and shows their count in the title. It
 * closes itself once the count is zero or less. When the host finishes, it returns the latest
 * count to the host under "videos".
 */
package cn.milalia.gui.activities.port;

import android.view.View;
import android.view.View.OnClickListener;

import cn.milalia.core.gui.videolist.SrecLocalVideoPort;
import cn.milalia.gui.activities.ActionSheetActivity;
import cn.milalia.gui.activities.ActionSheetPresenter;
import cn.milalia.gui.components.port.LocalVideoListAdapter;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** The local videos list */
public class LocalVideoActivity extends ActionSheetPresenter implements OnClickListener {
	private SrecLocalVideoPort localVideoPort;
	/**
	 * Holds the last count passed to setVideoCount; onHostFinish reports it.
	 */
	private int videoCount;

	@Override
	public void setup() {
		localVideoPort = new SrecLocalVideoPort(host.getContext());
		setContentView(localVideoPort);

		ArrayList videos = LocalVideoStore.getLocalVideos();
		localVideoPort.backBar.setOnClickListener(this);
		setVideoCount(videos.size());

		LocalVideoListAdapter adapter = new LocalVideoListAdapter(this);
		adapter.setVideos(videos);
		localVideoPort.videoList.setAdapter(adapter);

		localVideoPort.editDialog.setOnClickListener(this);
	}

	/**
	 * Formats the count into srec_local_video_title, so 3 videos puts 3 into that string. A count
	 * of 0 or less finishes the host instead, so an empty list never stays open.
	 */
	public void setVideoCount(int count) {
		videoCount = count;
		if (count > 0) {
			int resId = ResHelper.getStringRes(host.getContext(), "srec_local_video_title");
			String title = host.getContext().getString(resId, count);
			localVideoPort.titleText.setText(title);
		} else {
			host.finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(localVideoPort.backBar)) {
			host.finish();
		} else if (v.equals(localVideoPort.editDialog)) {
			// Tapping the edit hint hides it for the rest of this screen's life.
			localVideoPort.editDialog.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHostFinish() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("videos", videoCount);
		((ActionSheetActivity) host).setResult(res);
	}

	public SrecLocalVideoPort getLocalVideoPort() {
		return localVideoPort;
	}

}
