/*
 * Shows one category's server videos as pages of a 3x3 grid and loads more as the user pages
 * forward. reload, or setCategory followed by reload, resets paging; fetchPage then shows a
 * progress dialog and calls MilaLiaApi.getAppVideos for the page in pageIndex. Its callback merges
 * the reply into items, advances pageIndex, recomputes pageCount and calls invalidate so getView
 * rebinds every visible cell. onScreenChange starts the next fetch once the last page is shown and
 * total says more exist. setActivity must be called first: the dialog uses the activity's context,
 * and clicks cast it to UploadActivity.
 */
package cn.milalia.gui.components.land;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.UploadActivity;
import cn.milalia.gui.activities.land.VideoPlayerActivity;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.ViewPagerAdapter;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryVideoPagerAdapter extends ViewPagerAdapter implements FAUser {
	private FakeActivity activity;
	private Context context;
	private int padding;
	/**
	 * Next server page to request; the callback advances it only when the reply's "pageindex"
	 * equals it, so a late reply for an older request is ignored.
	 */
	private int pageIndex;
	/**
	 * Server-reported count of all videos in the category, compared with items.size() in
	 * onScreenChange to decide whether another fetch is needed.
	 */
	private int total;
	private int pageCount;
	private ArrayList<HashMap<String, Object>> items;
	private int category;
	private Dialog loadingDialog;
	
	public CategoryVideoPagerAdapter(Context context) {
		this.context = context;
		padding = GuiHelper.scaleDip(6);
		items = new ArrayList<HashMap<String,Object>>();
	}
	
	@Override
	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only a real change resets paging, and nothing is fetched here, so the caller must call
	 * reload; items are emptied when the reply for page 0 arrives.
	 */
	public void setCategory(int category) {
		if (this.category != category) {
			this.category = category;
			pageIndex = 0;
			total = 0;
		}
	}
	
	public int getCategory() {
		return category;
	}
	
	public void reload() {
		pageIndex = 0;
		total = 0;
		fetchPage();
	}
	
	private void fetchPage() {
		// Closes a dialog still open from an earlier request so the new one does not stack on top
		// of it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = GuiHelper.createProgressDialog(activity.getContext());
		loadingDialog.show();
		final RequestCallback callback = new RequestCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj) {
				HashMap<String, Object> result = (HashMap<String, Object>) obj;
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result.get("list");
				if (list == null) {
					list = new ArrayList<HashMap<String,Object>>();
				}
				// An empty reply ends paging: total drops to the loaded count, so onScreenChange
				// stops fetching; on page 0 the old list is also emptied.
				if (list.size() <= 0) {
					if (pageIndex == 0) {
						items.clear();
					}
					total = items.size();
					updatePageCount();
					invalidate();
					return;
				}
				
				int pi = (Integer) result.get("pageindex");
				if (pi != pageIndex) {
					return;
				}			
				
				// A first-page reply replaces whatever a previous category or load left in items.
				if (pi == 0) {
					items.clear();
				}
				
				pageIndex = pi + 1;
				total = (Integer) result.get("total");				
				items.addAll(list);
				updatePageCount();
				invalidate();
			}
		};
		callback.setProgressDialog(loadingDialog);
		// Each request asks for 18 entries, which fills two 9-cell pages.
		MilaLiaApi.getAppVideos(null, pageIndex, 18, category, callback);
	}
	
	private void updatePageCount() {
		if (items == null) {
			pageCount = 0;
		}
		// Ceiling division into 9-cell pages: 20 items gives 20/9 = 2, and 18 < 20 adds one, so 3
		// pages.
		pageCount = items.size() / 9;
		if (pageCount * 9 < items.size()) {
			pageCount += 1;
		}
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The grid is built only for a new view; a recycled view keeps its nine cells in its tag.
		if (view == null) {
			LinearLayout ll_parent = new LinearLayout(context);
			ll_parent.setPadding(padding / 2, 0 , padding / 2, 0);
			ll_parent.setOrientation(LinearLayout.VERTICAL);
			LayoutParams llParams_parent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			llParams_parent.weight = 1;
			// Cell width is a third of the pager minus padding; height is a third of what is left
			// after the two vertical spacers.
			LayoutParams llParams_video = new LayoutParams(
					parent.getWidth() / 3 - padding, 
					(parent.getHeight() - (padding * 2)) / 3);
			final LayoutParams llParams_padding = new LayoutParams(
					padding, 
					LayoutParams.MATCH_PARENT);
			final LayoutParams llParams_padding_v = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					padding);
			SrecVideoListItemLand[] children = new SrecVideoListItemLand[9];
			for(int r=0; r<3; r++) {
				LinearLayout ll_line = new LinearLayout(context);
				ll_parent.addView(ll_line, llParams_parent);
				for(int c=0; c<3; c++) {
					children[r*3 + c] = new SrecVideoListItemLand(context);
					children[r*3 + c].coverImage.getLayoutParams().width = llParams_video.width;
					children[r*3 + c].coverImage.getLayoutParams().height = llParams_video.height;
					ll_line.addView(children[r*3 + c], llParams_video);
				}				
				// Spacer at index 1 lands between the first two cells, then index 3 lands between
				// the second and third, giving cell, gap, cell, gap, cell.
				ll_line.addView(new View(context), 1, llParams_padding);
				ll_line.addView(new View(context), 3, llParams_padding);
			}
			ll_parent.addView(new View(context), 1, llParams_padding_v);
			ll_parent.addView(new View(context), 3, llParams_padding_v);
			ll_parent.setTag(children);
			view = ll_parent;
		}
		SrecVideoListItemLand[] holder = (SrecVideoListItemLand[]) view.getTag();
		for(int i=0; i<holder.length; i++) {
			// Page 2, slot 4 maps to item 2*9+4 = 22.
			int pos = position * holder.length + i;
			bindItem(pos, holder[i]);
		}
		return view;
	}
	
	private void bindItem(int pos, SrecVideoListItemLand vw) {
		// 判断是否显示
		if (pos >=  items.size()) {
			// Slots past the loaded items are hidden as INVISIBLE, not GONE, so the grid keeps its
			// shape on a partly filled last page.
			vw.setVisibility(View.INVISIBLE);
			return;
		}else {
			vw.setVisibility(View.VISIBLE);
		}
		
		// 匹配数据
		final HashMap<String, Object> item = items.get(pos);
		// The item is kept on the view so the click listener reads the id from the clicked view.
		vw.setTag(item);
		
		// 绑定缩略图
		int bmDefRes = ResHelper.getBitmapRes(context, "srec_dialog_bg");
		String poster = (String) item.get("poster");
		vw.coverImage.execute(poster, bmDefRes);
		// The "views", "comments", "likes" and "length" values are cast to Integer, so the reply
		// must carry them as integers.
		int views = (Integer) item.get("views");
		vw.viewsText.setText(String.valueOf(views));	
		int comments = (Integer) item.get("comments");
		vw.commentsText.setText(String.valueOf(comments));
		int likes = (Integer) item.get("likes");
		vw.likesText.setText(String.valueOf(likes));		

		// 显示视频长度
		int len = (Integer) item.get("length");
		String timeAgo = MilaLiaApi.formatTime(len);
		vw.timeText.setText(timeAgo);

		vw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动视频预览页面
				HashMap<String, Object> tag = (HashMap<String, Object>) v.getTag();
				VideoPlayerActivity page = new VideoPlayerActivity();
				// Opening the player requires the activity given to setActivity to be an
				// UploadActivity.
				page.setCover(((UploadActivity) activity).getBackground());
				page.setVideoId((String) tag.get("id"));
				page.show(context, null);
			}
		});
	}

	@Override
	public void onScreenChange(int screenId, int pagerId) {
		// With total 40 and 18 loaded there are 2 pages; showing page index 1 fetches pageIndex 1.
		if (screenId == pageCount - 1 && items != null && total > items.size()) {
			fetchPage();
		}
	}
}
