/*
 * Hosts a share screen. The caller stores title, content, url and extra through setShareData, and
 * can optionally supply a background. onCreate paints the window with that drawable or a mixAlpha
 * colour, then passes the share data to a ShareContentPresenter chosen by orientation:
 * MyProfileLandActivity in landscape and PullListActivity in portrait. getBackground exposes the
 * stored drawable.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.MyProfileLandActivity;
import cn.milalia.gui.activities.port.PullListActivity;

import com.mob.tools.utils.BitmapHelper;

public class ShareContentActivity extends OrientationActivity {
	private ShareContentPresenter presenter;

	/** 标题 */
	private String title;

	/** 内容 */
	private String content;

	/** 地址 */
	private String url;

	/** 扩展信息 */
	private String extra;

	/** 背景 */
	private BitmapDrawable background;

	/** 设置背景 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	/** 获取背景 */
	public BitmapDrawable getBackground() {
		return background;
	}

	/** 设置分享信息 */
	public void setShareData(String title, String content, String url,
			String extra) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.extra = extra;
	}

	@Override
	protected void onLandscapeCreate() {
		presenter = new MyProfileLandActivity();
	}

	@Override
	protected void onPortraitCreate() {
		presenter = new PullListActivity();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The fallback passes 127 shifted into the top byte, 0x7F000000, to mixAlpha together with
		// 0xFFFFFF.
		if (background == null) {
			int alpha = 127;
			int color = alpha << 24;
			color = BitmapHelper.mixAlpha(color, 0xFFFFFF);
			activity.getWindow().setBackgroundDrawable(
					new ColorDrawable(color));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}

		presenter.attach(this);
		// Share data reaches the presenter after attach and before setup; any field never set
		// arrives as null.
		presenter.setShareData(title, content, url, extra);
		presenter.setup();
	}

}
