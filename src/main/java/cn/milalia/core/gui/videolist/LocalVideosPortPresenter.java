/*
 * Drives the portrait list: setup builds the view, loads the stored videos with
 * VideoInfoBase.listAll, shows their count in the title and hands them to an adapter that holds
 * this presenter. Back-bar taps close the screen, and overlay taps hide the overlay.
 */
package cn.milalia.core.gui.videolist;

import android.view.View;

import cn.milalia.core.biz.VideoInfoBase;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;

public class LocalVideosPortPresenter extends LocalVideosPresenter {
	private SrecLocalVideoPort v;

	@Override
	public void setup() {
		v = new SrecLocalVideoPort(host.getContext());
		setContentView(v);

		ArrayList<VideoInfoBase> videos = VideoInfoBase.listAll();
		v.backBar.setOnClickListener(this);
		updateTitle(videos.size());

		LocalVideosListAdapter adapter = new LocalVideosListAdapter(this);
		adapter.setVideos(videos);
		v.videoList.setAdapter(adapter);

		v.editDialog.setOnClickListener(this);
	}

	public void updateTitle(int videoNumber) {
		// A count of 3 is passed as the format argument of srec_local_video_title; any negative
		// count closes the screen instead of updating the title.
		if (videoNumber >= 0) {
			int id = ResHelper.getStringRes(host.getContext(),
					"srec_local_video_title");
			String title = host.getContext().getString(id, videoNumber);
			v.titleText.setText(title);
		} else {
			host.finish();
		}

	}

	@Override
	public void onClick(View v) {
		// The parameter hides the view field, hence this.v.
		if (v.equals(this.v.backBar)) {
			host.finish();
		} else if (v.equals(this.v.editDialog)) {
			this.v.editDialog.setVisibility(View.GONE);
		}

	}

	public SrecLocalVideoPort getView() {
		return v;
	}

}
