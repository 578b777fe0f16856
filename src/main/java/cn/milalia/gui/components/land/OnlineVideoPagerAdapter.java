/*
 * Pages through server videos that match a search keyword in a 3x3 grid, loading more as the user
 * reaches the last page. reload resets paging and fetchPage requests the page in pageIndex with
 * category 4 and the keyword. The callback merges the reply into videos, may update the count
 * label from the signed-in user's record, recomputes pageCount and invalidates. onScreenChange
 * fetches again while total exceeds the loaded count. Clicking a cell opens the player and casts
 * the activity from setActivity to ProfileLandActivity.
 */
package cn.milalia.gui.components.land;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.land.ProfileLandActivity;
import cn.milalia.gui.activities.land.VideoPlayerActivity;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.ViewPagerAdapter;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineVideoPagerAdapter extends ViewPagerAdapter implements FAUser {
	private FakeActivity activity;
	private Context context;
	private int padding;
	/**
	 * Next server page to request; it advances only when a reply carries the same "pageindex", so
	 * late replies to older requests are dropped.
	 */
	private int pageIndex;
	private int total;
	private int pageCount;
	private ArrayList<HashMap<String, Object>> videos;
	/**
	 * Passed unchanged to getAppVideos; setting it does not reset paging, so reload must follow.
	 */
	private String keyword;
	/**
	 * Label that may show the user's video count; if it was never set, the resulting exception is
	 * caught and logged, and the list still loads.
	 */
	private TextView countView;
	private Dialog pd;
	
	public OnlineVideoPagerAdapter(Context context) {
		this.context = context;
		padding = GuiHelper.scaleDip(6);
		videos = new ArrayList<HashMap<String,Object>>();
	}
	
	@Override
	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setCountView(TextView tv) {
		this.countView = tv;
	}
	
	public void reload() {
		pageIndex = 0;
		total = 0;
		fetchPage();
	}
	
	private void fetchPage() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		// Unlike the dialog in reload's other callers, this one is built from the constructor's
		// context, not the activity.
		pd = GuiHelper.createProgressDialog(context);
		pd.show();
		final RequestCallback callback = new RequestCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj) {
				HashMap<String, Object> result = (HashMap<String, Object>) obj;
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result.get("list");
				if (list == null) {
					list = new ArrayList<HashMap<String,Object>>();
				}
				// An empty reply ends paging by setting total to the loaded count; on page 0 it
				// also clears the old results.
				if (list.size() <= 0) {
					if (pageIndex == 0) {
						videos.clear();
					}
					total = videos.size();
					updatePageCount();
					invalidate();
					return;
				}
				
				int pi = (Integer) result.get("pageindex");
				if (pi != pageIndex) {
					return;
				}			
				
				// A first-page reply replaces results from an earlier keyword or load.
				if (pi == 0) {
					videos.clear();
				}
				
				pageIndex = pi + 1;
				total = (Integer) result.get("total");
				try {
					// When the signed-in user's "videos" count differs from the server total, the
					// label shows the user's count; a missing user or field throws and is only
					// logged.
					HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();
					int videoTotal = (Integer) user.get("videos");
					if (videoTotal != total) {
						int resid = ResHelper.getStringRes(context, "srec_video_sum");
						String countText = context.getString(resid, String.valueOf(user.get("videos")));
						countView.setText(countText);
					}
				}catch(Throwable t) {
					MilaLiaLog.getLogger().w(t);
				}
				
				videos.addAll(list);
				updatePageCount();
				invalidate();
			}
		};
		callback.setProgressDialog(pd);
		// Category is fixed at 4 and 18 entries are requested, enough for two 9-cell pages.
		MilaLiaApi.getAppVideos(keyword, pageIndex, 18, 4, callback);
	}
	
	private void updatePageCount() {
		if (videos == null) {
			pageCount = 0;
		}
		// Ceiling division: 10 videos gives 1, and 9 < 10 adds one, so 2 pages.
		pageCount = videos.size() / 9;
		if (pageCount * 9 < videos.size()) {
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
			// Each cell gets a third of the pager width minus padding and a third of the height
			// left after two vertical spacers.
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
				// Inserting at 1 then 3 puts a spacer between each pair of the three cells.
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
			// Page 1, slot 8 maps to video 1*9+8 = 17.
			int pos = position * holder.length + i;
			bindItem(pos, holder[i]);
		}
		return view;
	}
	
	private void bindItem(int pos, SrecVideoListItemLand vw) {
		// 判断是否显示
		if (pos >=  videos.size()) {
			// INVISIBLE keeps empty slots on the last page holding their space.
			vw.setVisibility(View.INVISIBLE);
			return;
		}else {
			vw.setVisibility(View.VISIBLE);
		}
		
		// 匹配数据
		final HashMap<String, Object> item = videos.get(pos);
		// The clicked view carries its item, so the listener reads the id from it.
		vw.setTag(item);
		
		// 绑定缩略图
		int bmDefRes = ResHelper.getBitmapRes(context, "srec_dialog_bg");
		String poster = (String) item.get("poster");
		vw.coverImage.execute(poster, bmDefRes);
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
				// Requires the activity passed to setActivity to be a ProfileLandActivity.
				page.setCover(((ProfileLandActivity) activity).getBackground());
				page.setVideoId((String) tag.get("id"));
				page.show(context, null);
			}
		});
	}

	@Override
	public void onScreenChange(int screenId, int pagerId) {
		// Only reaching the last page triggers a fetch, and only while the server total is above
		// the loaded count.
		if (screenId == pageCount - 1 && videos != null && total > videos.size()) {
			fetchPage();
		}
	}
}
