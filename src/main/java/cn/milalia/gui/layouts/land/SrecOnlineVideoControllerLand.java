/*
 * An empty RelativeLayout that serves as the online player's control layer; panels add their own
 * children to it.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 横屏在线播放器上面的控制层：标题栏、进度条、作者面板等由面板类（AbstractLandControllerPanel、
 * LandVideoOverlay）按各自的RelativeLayout规则加进来。
 */
public class SrecOnlineVideoControllerLand extends RelativeLayout {

	public SrecOnlineVideoControllerLand(Context context) {
		super(context);
	}
}
