/*
 * Contract for a module that trims a stored video inside a host FakeActivity.
 */
package cn.milalia.core.biz;

import android.content.Context;

import com.mob.tools.FakeActivity;

public interface IEditModule {

	public void trimVideo(VideoInfoBase video, Context context, FakeActivity parent);
	
}
