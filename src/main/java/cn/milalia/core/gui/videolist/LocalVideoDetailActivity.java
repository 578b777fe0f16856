/*
 * Hosts the detail screen for one local video. Each orientation hook creates a landscape or
 * portrait presenter and copies videoTitle and videoInfo into it, so both fields must be set
 * before the hook runs. onCreate then sets the window background and hands attach and setup to
 * that presenter.
 */
package cn.milalia.core.gui.videolist;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.OrientationActivity;

import com.mob.tools.utils.BitmapHelper;

/** 本地视频详情界面 */
public class LocalVideoDetailActivity extends OrientationActivity {
	/** 视频标题 */
	public String videoTitle;

	/** 视频信息 */
	public VideoInfoBase videoInfo;

	private LocalVideoDetailPresenter p;
	private BitmapDrawable background;

	@Override
	protected void onLandscapeCreate() {
		p = new LocalVideoDetailLandPresenter();
		p.videoTitle = videoTitle;
		p.videoInfo = videoInfo;
	}

	@Override
	protected void onPortraitCreate() {
		p = new LocalVideoDetailPortPresenter();
		p.videoTitle = videoTitle;
		p.videoInfo = videoInfo;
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
		// The presenter is assigned only in the two orientation hooks, so one of them must have
		// run by this point.
		p.attach(this);
		p.setup();
	}

}
