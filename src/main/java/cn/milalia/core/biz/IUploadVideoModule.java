/*
 * Contract for uploading a stored video, optionally forcing a repeat upload.
 */
package cn.milalia.core.biz;

import android.content.Context;

public interface IUploadVideoModule {
	
	public void upload(VideoInfoBase video, Context context, boolean reUpload);
	
}
