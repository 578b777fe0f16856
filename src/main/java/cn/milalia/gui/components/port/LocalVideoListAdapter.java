/*
 * Binds a list of locally stored videos to row views, and saves each row's framed thumbnail to a
 * file keyed by video id so later bindings read that file instead of rendering again. getView
 * registers the adapter as each shown video's update listener, and onUpdate and onRemove then swap
 * or drop the matching entry by id. Clicks on the thumbnail, title, share button, progress bar and
 * delete button all reach one onClick, which finds the row through the clicked view's tag and the
 * video through the row's tag. Each notifyDataSetChanged also reports the current count to the
 * owning activity. setVideos starts a fresh path cache along with the new list.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.biz.VideoInfoBase.OnUpdateListener;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.preview.VideoPreviewActivity;
import cn.milalia.core.gui.videolist.SrecLocalVideoItemPort;
import cn.milalia.gui.activities.port.LocalVideoActivity;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalVideoListAdapter extends BaseAdapter
		implements OnClickListener, OnUpdateListener {
	private LocalVideoActivity activity;
	private ArrayList<LocalVideoStore> videos;
	/**
	 * Maps video id to the saved file of its framed thumbnail; it is replaced by setVideos and
	 * trimmed by onRemove.
	 */
	private HashMap<Long, String> thumbnailPaths;
	/**
	 * Thumbnail canvas size in pixels, scaled from 105 by 62 dip; the video frame is also fetched
	 * at thumbWidth.
	 */
	private int thumbWidth;
	private int thumbHeight;
	
	public LocalVideoListAdapter(LocalVideoActivity activity) {
		this.activity = activity;
		thumbWidth = GuiHelper.scaleDip(105);
		thumbHeight = GuiHelper.scaleDip(62);
	}
	
	public void setVideos(ArrayList<LocalVideoStore> videos) {
		this.videos = videos;
		
		thumbnailPaths = new HashMap<Long, String>();
	}
	
	public Object getItem(int position) {
		return getVideo(position);
	}

	public LocalVideoStore getVideo(int position) {
		// With no list set this returns null; otherwise the position must lie inside the list.
		return videos == null ? null : videos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = new SrecLocalVideoItemPort(parent.getContext());
		}
		SrecLocalVideoItemPort view = (SrecLocalVideoItemPort) v;
		
		final LocalVideoStore video = getVideo(position);
		// Registering here is what lets onUpdate hear about any video that has been shown in a
		// row.
		video.setUpdateListener(this);
		// The row carries its video and each clickable child carries the row, which is the chain
		// onClick walks back.
		view.setTag(video);
		view.thumbnail.setTag(view);
		view.thumbnail.setOnClickListener(this);
		try {
			Bitmap bm;
			// On a cache miss the frame is fetched, centered onto a fixed-size canvas, saved, and
			// its path stored; on a hit the bitmap is read from the saved file. Any failure is
			// logged and the thumbnail background is left as it was, which on a recycled row is
			// the previous video's image.
			String path = thumbnailPaths.get(video.getId());
        	if (TextUtils.isEmpty(path)) {
        		bm = video.getThumbnail(thumbWidth);
        		bm = createThumbnail(view.thumbnail, bm);
        		path = BitmapHelper.saveBitmap(parent.getContext(), bm);
        		thumbnailPaths.put(video.getId(), path);
        	} else {
        		bm = BitmapHelper.getBitmap(path);
        	}
        	// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        	if (Build.VERSION.SDK_INT >= 16) {
        		view.thumbnail.setBackground(new BitmapDrawable(parent.getResources(), bm));
        	} else {
        		view.thumbnail.setBackgroundDrawable(new BitmapDrawable(parent.getResources(), bm));
        	}
		} catch(Throwable t) { MilaLiaLog.getLogger().w(t); }
		
		String title = getVideoTitle(video, parent.getContext());
		view.title.setText(title);
		view.title.setTag(view);
		view.title.setOnClickListener(this);
		
		// When isCancelled reports true the row shows the progress bar and uploading label, and a
		// tap on the progress bar calls cancelUpload; otherwise it shows the share button and file
		// size.
		if (video.isCancelled()) {
			view.shareButton.setVisibility(View.INVISIBLE);
			view.fileSize.setVisibility(View.INVISIBLE);
			
			view.progress.setVisibility(View.VISIBLE);
			view.progress.setProgress(video.getProgress());
			view.progress.setTag(view);
			view.progress.setOnClickListener(this);
			
			view.uploadingLabel.setVisibility(View.VISIBLE);
		} else {
			view.progress.setVisibility(View.INVISIBLE);
			view.uploadingLabel.setVisibility(View.INVISIBLE);
			
			view.shareButton.setVisibility(View.VISIBLE);
			view.shareButton.setTag(view);
			view.shareButton.setOnClickListener(this);
			
			view.fileSize.setVisibility(View.VISIBLE);
			try {
				// The size is shown in KB below 1024 KB. Above that, one decimal digit of the
				// remainder in KB follows. For example, 1536 KB shows as "1.5 MB".
				int size = (int) (video.getFileSize() / 1024);
				if (size < 1) {
					view.fileSize.setText("1 KB");
				} else if (size < 1024) {
					view.fileSize.setText(size + " KB");
				} else {
					int h = size / 1024;
					int l = size % 1024;
					// l * 10 / 1024 gives truncated tenths: 2047 KB has h = 1 and l = 1023, giving
					// 9 and "1.9 MB".
					view.fileSize.setText(h + "." + (l * 10 / 1024) + " MB");
				}
			} catch(Throwable t) { MilaLiaLog.getLogger().w(t); }
		}
		
		view.deleteButton.setTag(view);
		view.deleteButton.setOnClickListener(this);
		return v;
	}
	
	/** 创建缩略图 */
	private Bitmap createThumbnail(View view, Bitmap source) {
		// The source is drawn at the left edge and centered vertically: with a 62-pixel canvas, a
		// 58-high source gets top offset 2, and a 70-high one gets -4, so it is cropped evenly top
		// and bottom.
		Bitmap bm = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int h = source.getHeight();
		canvas.drawBitmap(source, 0, (thumbHeight - h) / 2, paint);
		return bm;
	}
	
	/** 获取视频标题 */
	private String getVideoTitle(LocalVideoStore video, Context context) {
		// Falls back from the user text to the stored title to the string resource
		// srec_share_a_video_clip, skipping any that is null or blank, and ends in an empty
		// string.
		String title = video.getText();
		if (title == null || TextUtils.isEmpty(title.trim())) {
			title = video.getTitle();
			if (title == null || TextUtils.isEmpty(title.trim())) {
				title = context.getString(ResHelper.getStringRes(context, "srec_share_a_video_clip"));
				if (title == null || TextUtils.isEmpty(title.trim())) {
					title = "";
				}
			}
		}
		return title;
	}

	public void onClick(final View v) {
		// Every view that registers this listener in getView is tagged with its row, and the row
		// with its video.
		final SrecLocalVideoItemPort view = (SrecLocalVideoItemPort) v.getTag();
		final LocalVideoStore video = (LocalVideoStore) view.getTag();
		if (v.equals(view.thumbnail)) {
			VideoPreviewActivity page = new VideoPreviewActivity();
			page.loadVideo(video.getId());
			page.show(v.getContext(), null);
		} else if (v.equals(view.title)) {
			// All rows share the activity's one edit dialog, so each title tap replaces the OK and
			// cancel listeners to point at this row's video.
			activity.getLocalVideoPort().editDialog.setVisibility(View.VISIBLE);
			activity.getLocalVideoPort().titleEdit.setText(view.title.getText());
			activity.getLocalVideoPort().cancelText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					activity.getLocalVideoPort().editDialog.setVisibility(View.GONE);
				}
			});
			activity.getLocalVideoPort().okText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String title = activity.getLocalVideoPort().titleEdit.getText().toString().trim();
					// A blank entry closes the dialog and changes nothing; a non-blank one is
					// saved and the list redrawn so getVideoTitle picks it up.
					if (!TextUtils.isEmpty(title)) {
						video.setText(title);
						video.save();
						notifyDataSetChanged();
					}
					activity.getLocalVideoPort().editDialog.setVisibility(View.GONE);
				}
			});
		} else if (v.equals(view.shareButton)) {
			String title = view.title.getText().toString();
			// share gets the row's shown title and the upload step as a Runnable.
			video.share(v.getContext(), title, new Runnable() {
				public void run() {
					video.upload(v.getContext(), true);
				}
			});
		} else if (v.equals(view.progress)) {
			video.cancelUpload();
		} else if (v.equals(view.deleteButton)) {
			video.delete();
		}
	}

	public void onUpdate(VideoInfoBase video) {
		// Replaces the entry with the same id by the updated object at the same index, keeping
		// order; ids not in the list are ignored.
		long id = video.getId();
		int index = -1;
		int i = 0;
		for (int n = videos.size(); i < n; i++) {
			if (videos.get(i).getId() == id) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			videos.remove(index);
			videos.add(index, (LocalVideoStore) video);
			notifyDataSetChanged();
		}
	}

	public void onRemove(VideoInfoBase video) {
		// Removes the first entry with a matching id and drops its saved thumbnail path from the
		// cache.
		long id = video.getId();
		LocalVideoStore lv = null;
		for (LocalVideoStore v : videos) {
			if (v.getId() == id) {
				lv = v;
				break;
			}
		}
		if (lv != null) {
			videos.remove(lv);
			
			thumbnailPaths.remove(id);
			
			notifyDataSetChanged();
		}
	}
	
	public void notifyDataSetChanged() {
		// Keeps the activity's shown count in step with getCount before the list redraws.
		if (activity != null) {
			activity.setVideoCount(getCount());
		}
		super.notifyDataSetChanged();
	}
	
}
