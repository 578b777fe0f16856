/*
 * Shows the landscape profile settings layout with the host activity passed to it, and finishes
 * the host when the tab strip is tapped; it handles no other click.
 */
package cn.milalia.gui.activities.land;

import android.view.View;

import cn.milalia.gui.activities.TipsPresenter;
import cn.milalia.gui.layouts.land.SrecProfileConfigLand;

/**
 * 横屏的信息配置页面
 */
public class ProfileConfigActivity extends TipsPresenter implements View.OnClickListener {
	private SrecProfileConfigLand configView;
	
	@Override
	public void setup() {
		// 视图
		configView = new SrecProfileConfigLand(host.getContext());
		configView.setActivity(host);
		setContentView(configView);
		
		// 事件
		configView.tabLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(configView.tabLayout)) { // 点击标签条，返回
			host.finish();
		}
	}
	
}
