/*
 * Shared base for the two detail presenters: an ActivityDelegate of LocalVideoDetailActivity that
 * handles clicks and holds the copied title and video info.
 */
package cn.milalia.core.gui.videolist;

import android.view.View;

import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.ActivityDelegate;

public abstract class LocalVideoDetailPresenter extends ActivityDelegate<LocalVideoDetailActivity> implements View.OnClickListener {
	/** 视频标题 */
	public String videoTitle;

	/** 视频信息 */
	public VideoInfoBase videoInfo;

}
