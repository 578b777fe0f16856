/*
 * Lists the videos from LocalVideoStore.getLocalVideos as pages of a 3x4 grid and keeps the list
 * in step with changes to those videos. reload loads the list on a background thread, then on the
 * UI thread appends it, recomputes pageCount and invalidates. For each shown video, bindItem draws
 * a cached JPEG thumbnail, the file size, duration and an upload progress overlay, and registers
 * this adapter as the video's update listener. onUpdate then swaps in the changed entry and
 * onRemove drops it; when the last one goes, the activity finishes with a "refresh" result.
 * Clicking a cell opens InputActivity for that video, and its result may delete it.
 */
package cn.milalia.gui.components.land;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.videolist.SrecLocalVideosItemLand;
import cn.milalia.gui.activities.InputActivity;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.ViewPagerAdapter;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalVideoPagerAdapter extends ViewPagerAdapter implements VideoInfoBase.OnUpdateListener, FAUser {
	/**
	 * Rows and columns of one page; together they give 12 cells per page.
	 */
	private final int rowCount = 3;
	private final int columnCount = 4;
	private Context context;
	private int padding;
	private int pageCount;
	private ArrayList<LocalVideoStore> tasks;
	private FakeActivity activity;
	/**
	 * Result handed to the activity when the list becomes empty, telling the caller to refresh.
	 */
	private HashMap<String, Object> result;
	private Dialog ld;
	
	public LocalVideoPagerAdapter(Context context) {
		this.context = context;
		padding = GuiHelper.scaleDip(6);
		tasks = new ArrayList<LocalVideoStore>();
	}
	
	@Override
	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}
	
	public void reload() {
		if (ld != null && ld.isShowing()) {
			ld.dismiss();
		}
		ld = GuiHelper.createProgressDialog(activity.getContext());
		ld.show();
		new Thread() {
			public void run() {
				// The disk scan runs off the main thread; the list is passed to the UI thread
				// through UIHandler, and only there is it added to the adapter's tasks.
				final ArrayList<LocalVideoStore> tasks = LocalVideoStore.getLocalVideos();
				UIHandler.sendEmptyMessage(1, new Handler.Callback() {							
					@Override
					public boolean handleMessage(Message msg) {
						// The dialog is closed whether or not any videos were found.
						ld.dismiss();
						if (tasks != null && tasks.size() > 0) {
							// Found videos are added to the current list, and a null or empty scan
							// leaves it as it is.
							LocalVideoPagerAdapter.this.tasks.addAll(tasks);
						}						
						updatePageCount();
						invalidate();
						return false;
					}
				});
			}
		}.start();
	}
	
	private void updatePageCount() {
		if (tasks == null) {
			pageCount = 0;
		}
		// Ceiling division by 12: 25 tasks gives 2, and 24 < 25 adds one, so 3 pages.
		pageCount = tasks.size() / (rowCount * columnCount);
		if (pageCount * (rowCount * columnCount) < tasks.size()) {
			pageCount += 1;
		}
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LinearLayout ll_parent = new LinearLayout(context);
			ll_parent.setPadding(padding / 2, 0 , padding / 2, 0);
			ll_parent.setOrientation(LinearLayout.VERTICAL);
			LayoutParams llParams_parent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			llParams_parent.weight = 1;
			// Cell width is a quarter of the pager minus padding; height is a third of what is
			// left after two paddings.
			LayoutParams llParams_video = new LayoutParams(
					parent.getWidth() / columnCount - padding, 
					(parent.getHeight() - (padding * 2)) / rowCount);
			final LayoutParams llParams_padding = new LayoutParams(
					padding, 
					LayoutParams.MATCH_PARENT);
			final LayoutParams llParams_padding_v = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					padding);
			SrecLocalVideosItemLand[] children = new SrecLocalVideosItemLand[rowCount * columnCount];
			for(int r=0; r<rowCount; r++) {
				LinearLayout ll_line = new LinearLayout(context);
				ll_parent.addView(ll_line, llParams_parent);
				// Each row starts with a spacer, and every cell is followed by one, giving gap,
				// cell, gap, cell, and so on; a vertical spacer follows each row.
				ll_line.addView(new View(context), llParams_padding);
				for(int c=0; c<columnCount; c++) {
					children[r*columnCount + c] = new SrecLocalVideosItemLand(context);
					children[r*columnCount + c].ivThumbnail.getLayoutParams().width = llParams_video.width;
					children[r*columnCount + c].ivThumbnail.getLayoutParams().height = llParams_video.height;
					ll_line.addView(children[r*columnCount + c], llParams_video);
					ll_line.addView(new View(context), llParams_padding);
				}			
				ll_parent.addView(new View(context), llParams_padding_v);
			}
			ll_parent.setTag(children);
			view = ll_parent;
		}
		SrecLocalVideosItemLand[] holder = (SrecLocalVideosItemLand[]) view.getTag();
		for(int i=0; i<holder.length; i++) {
			// Page 1, slot 5 maps to task 1*12+5 = 17.
			int pos = position * holder.length + i;
			bindItem(pos, holder[i]);
		}
		return view;
	}
	
	private void bindItem(int pos, SrecLocalVideosItemLand vw) {
		// 判断是否显示
		if (pos >=  tasks.size()) {
			vw.setVisibility(View.INVISIBLE);
			return;
		}else {
			vw.setVisibility(View.VISIBLE);
			vw.selectMark.setVisibility(View.GONE);
		}
		
		// 匹配数据
		final LocalVideoStore task = tasks.get(pos);
		// Registering here means any change to a shown video calls back onUpdate or onRemove.
		task.setUpdateListener(this);
		
		// 绑定缩略图
		try {
			// With no cached file, the thumbnail is made at cell width, centered into a cell-sized
			// bitmap and saved, so later binds only decode the file; any failure is logged and the
			// cell keeps its old background.
			String thFile = getThumbnailPath(task);
			Bitmap bm;
			if (TextUtils.isEmpty(thFile)) {
				bm = task.getThumbnail(vw.ivThumbnail.getLayoutParams().width);
				bm = centerBitmap(vw.ivThumbnail, bm);
				thFile = saveThumbnail(task, bm);
			}else {
				bm = BitmapHelper.getBitmap(thFile);
			}
			// setBackground exists from API 16; older devices use setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				vw.ivThumbnail.setBackground(new BitmapDrawable(context.getResources(), bm));
			} else {
				vw.ivThumbnail.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bm));
			}
		}catch(Throwable t){
			MilaLiaLog.getLogger().w(t);
		}
		
		// 显示视频文件大小
		try {
			// Size is shown in KB below 1024 KB, else in MB with one digit after the point. For
			// example, 1536 KB gives remainder 512, 512*10/1024 = 5, shown as "1.5 MB". Anything
			// under 1 KB is shown as "1 KB".
			int volume = (int)(task.getFileSize() / 1024);
			if(volume < 1){
			  vw.tvSize.setText("1 KB");
			}else if(volume < 1024){
			  vw.tvSize.setText(volume + " KB");
			}else{
				int remainder = volume % 1024;
				vw.tvSize.setText(volume / 1024 + "." + (remainder * 10 / 1024) + " MB");
			}
		}catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		// 显示录制时长
		try {
			// The duration is divided by 1000 and floored at 1, so a value of 400 shows as 1.
			int duration = (int) (task.getDuration() / 1000);
			if (duration < 1) {
				duration = 1;
			}
			vw.tvDuration.setText(MilaLiaApi.formatTime(duration));
		}catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		
		// 显示上传进度
		if (task.isCancelled()) {
			vw.ivUpload.setVisibility(View.INVISIBLE);
			int progress = task.getProgress();
			vw.progressBar.getLayoutParams().width = (vw.ivThumbnail.getLayoutParams().width * progress) / 100;
			vw.progressBar.setVisibility(View.VISIBLE);
			int uploadingX = ResHelper.getStringRes(context, "srec_uploading_x");
			vw.tvProgress.setVisibility(View.VISIBLE);
			vw.tvProgress.setText(context.getString(uploadingX, progress + "%"));
		}else {
			vw.ivUpload.setVisibility(View.VISIBLE);
			vw.progressBar.setVisibility(View.INVISIBLE);
			vw.tvProgress.setVisibility(View.INVISIBLE);
		}
		
		vw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputActivity page = new InputActivity();
				page.setUploader(task);
				// The result page reports back through a FakeActivity whose onResult passes the
				// data and this task to handleResult.
				page.showForResult(v.getContext(), null, new FakeActivity() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(HashMap<String, Object> data) {
						handleResult((HashMap<String, Object>) data, task);
					}
				});
			}
		});
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 80 to the images cache as <id>.jpg, the same path
	 * getThumbnailPath checks; errors go out unchecked through rethrow and are caught in bindItem.
	 */
	private String saveThumbnail(LocalVideoStore upTask, Bitmap bm) {
		try {
		    String thDir = ResHelper.getCachePath(context, "images");
		    File thFile = new File(thDir, upTask.getId() + ".jpg");
		    FileOutputStream fos = new FileOutputStream(thFile);
		    bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		    fos.flush();
		    fos.close();
		    return thFile.getAbsolutePath();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	private String getThumbnailPath(LocalVideoStore upTask) {
		// A null return means no cached file yet; bindItem treats it as empty and builds one.
		String thDir = ResHelper.getCachePath(context, "images");
		File thFile = new File(thDir, upTask.getId() + ".jpg");
		if (thFile.exists()) {
			return thFile.getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * Draws the thumbnail at the left edge, centered vertically on a blank cell-sized canvas: a
	 * 100 px image in a 150 px cell is drawn at y = 25, and a taller image gets a negative offset
	 * and loses equal parts top and bottom.
	 */
	private Bitmap centerBitmap(View view, Bitmap bm) {
		// 创建空白的画布
		Bitmap thumbBmp = Bitmap.createBitmap(view.getLayoutParams().width,
				view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbBmp);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		int bmHeight=bm.getHeight();
		// 画图
		canvas.drawBitmap(bm, 0, (view.getLayoutParams().height - bmHeight) / 2, paint);
	    return thumbBmp;
	}
	
	private void handleResult(HashMap<String, Object> data, LocalVideoStore upTask) {
		if (upTask == null) {
			return;
		}
		
		// The listener is set again after the input page closes; any "deleteOnFinish" key,
		// whatever its value, deletes the task.
		upTask.setUpdateListener(this);
		if (data != null && data.containsKey("deleteOnFinish")) {
			upTask.delete();
		}
	}
	
	public void cancelUploads() {
		// Matches are gathered into their own list before cancelUpload runs, so tasks is not being
		// iterated if a cancel leads to changes in it.
		ArrayList<LocalVideoStore> cancelledTasks = new ArrayList<LocalVideoStore>();
		for(LocalVideoStore task : tasks) {
			if (task.isCancelled()) {
				cancelledTasks.add(task);
			}
		}
		for(LocalVideoStore task : cancelledTasks) {
			task.cancelUpload();
		}
	}

	@Override
	public void onRemove(VideoInfoBase v) {
		// Tasks are matched by id, and only the first match is removed.
		long fid = v.getId();
		LocalVideoStore matched = null;
		
		for(LocalVideoStore u : tasks) {
			if (u.getId() != fid) {
				continue;
			}
			matched = u;
			break;
		}
		
		if (matched != null) {
			tasks.remove(matched);
			result = new HashMap<String, Object>();
			result.put("refresh", true);
			// If videos remain, the pages are recomputed and redrawn; if not, the activity ends
			// and returns the "refresh" result.
			if (tasks.size() > 0) {
				updatePageCount();
				invalidate();
			}else {
				activity.setResult(result);
				activity.finish();
			}
		}
	}
	
	@Override
	public void onUpdate(VideoInfoBase v) {
		// The changed video replaces the entry with the same id at the same index, keeping order;
		// it is cast to LocalVideoStore.
		long fid = v.getId();
		int index = -1;
		int count = tasks.size();
		for (int i=0; i<count; i++) {
			LocalVideoStore u = tasks.get(i);
			if (u.getId() == fid) {
				index = i;
				break;
			}	
		}
		
		if (index != -1) {
			tasks.remove(index);
			tasks.add(index, (LocalVideoStore) v);
			updatePageCount();
			invalidate();
		}
	}

	// 将受检异常原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler asks for no throws
		// clause, while the real checked exception is thrown unchanged; the return type only lets
		// callers write "throw rethrow(t)".
		throw (T) thrown;
	}

}
