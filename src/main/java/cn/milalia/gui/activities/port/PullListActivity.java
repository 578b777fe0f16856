/*
 * Shows a pull-to-refresh video list, passing title, content, url and extra to the adapter as game
 * info. Pulling up is locked, and a first refresh starts as soon as setup runs.
 */
package cn.milalia.gui.activities.port;

import com.mob.tools.gui.PullToRequestView;

import cn.milalia.gui.activities.ShareContentPresenter;
import cn.milalia.gui.components.port.VideoListAdapter;

public class PullListActivity extends ShareContentPresenter {

	@Override
	public void setup() {
		PullToRequestView prv = new PullToRequestView(host.getContext());
		setContentView(prv);

		VideoListAdapter adapter = new VideoListAdapter(prv);
		adapter.setActivity(host);
		adapter.setGameInfo(title, content, url, extra);
		prv.setAdapter(adapter);

		prv.lockPullingUp();
		prv.performPullingDown(true);
	}

}
