/*
 * Contract for sharing a video url with a title and an image url.
 */
package cn.milalia.core.biz;

import android.content.Context;

public interface IShareModule {

	public void share(String videoUrl, String title, Context context, String imageUrl);
	
}
