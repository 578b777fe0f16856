/*
 * Abstract base: an ActivityDelegate of LocalVideosActivity that also handles clicks.
 */
package cn.milalia.core.gui.videolist;

import android.view.View;

import cn.milalia.core.gui.ActivityDelegate;

public abstract class LocalVideosPresenter extends ActivityDelegate<LocalVideosActivity> implements View.OnClickListener {

}
