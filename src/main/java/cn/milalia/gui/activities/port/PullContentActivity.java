/*
 * Shows a pull-to-refresh list of profile videos for the user id held in title. Pulling up is
 * locked, and a first pull-down refresh starts as soon as setup runs.
 */
package cn.milalia.gui.activities.port;

import cn.milalia.gui.activities.SingleInstancePresenter;
import cn.milalia.gui.components.port.ProfileVideoListAdapter2;

import com.mob.tools.gui.PullToRequestView;

public class PullContentActivity extends SingleInstancePresenter {
	private ProfileVideoListAdapter2 adapter;

	@Override
	public void setup() {
		PullToRequestView prv = new PullToRequestView(host.getContext());
		setContentView(prv);

		adapter = new ProfileVideoListAdapter2(prv);
		adapter.setActivity(host);
		adapter.setUserId(title);
		prv.setAdapter(adapter);

		prv.lockPullingUp();
		prv.performPullingDown(true);
	}

}
