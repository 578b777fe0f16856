/*
 * Hosts the local video list: an orientation hook picks the presenter, and onCreate sets the
 * window background, then attaches and sets up that presenter.
 */
package cn.milalia.core.gui.videolist;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.gui.OrientationActivity;

import com.mob.tools.utils.BitmapHelper;

/** 本地视频列表界面 */
public class LocalVideosActivity extends OrientationActivity {
	private BitmapDrawable background;
	private LocalVideosPresenter p;

	/**
	 * Takes effect only if called before onCreate, which reads the field once; with none set, a
	 * translucent colour from BitmapHelper.mixAlpha fills the window.
	 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	@Override
	protected void onLandscapeCreate() {
		p = new LocalVideosActivityLand();
	}

	@Override
	protected void onPortraitCreate() {
		p = new LocalVideosPortPresenter();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate() {
		super.onCreate();
		if (background == null) {
			int alpha = BitmapHelper.mixAlpha(0x7f<<24, 0xffffff);
			ColorDrawable cd = new ColorDrawable(alpha);
			activity.getWindow().setBackgroundDrawable(cd);
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}

		p.attach(this);
		p.setup();
	}

}
