/*
 * Lists a video's comments page by page, twenty per request, with one extra trailing row that the
 * user taps to fetch the next page while the server's total is larger than the number of comments
 * held. setVideoId resets paging and starts the first request. The loadNextPage callback appends
 * the reply, advances pageIndex and stores total. getCount, getItemViewType and the load-more row
 * all compare total with items.size() to decide whether that trailing row exists and what it
 * shows.
 */
package cn.milalia.gui.components.land;

import static cn.milalia.core.gui.GuiHelper.scaleDip;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.layouts.land.SrecOnlineVideoCommentsItemLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> items;

	private int pageIndex;
	private int total;
	private String videoId;

	public CommentListAdapter(Context ctx) {
		context = ctx;
		items = new ArrayList<HashMap<String, Object>>();
	}

	public void setVideoId(String vid) {
		// A repeated call with the current id is ignored, so paging is not reset and nothing is
		// fetched again.
		if (videoId != null && videoId.equals(vid)) {
			return;
		}

		videoId = vid;
		pageIndex = 0;
		total = 0;
		loadNextPage();
	}

	private void loadNextPage() {
		// Captures the id this request is for, so the callback can compare it with videoId as it
		// stands when the reply arrives.
		final String vid = videoId;
		RequestCallback r = new RequestCallback() {
			public void onSuccess(Object data) {
				HashMap<String, Object> region = (HashMap<String, Object>) data;
				int pi = (Integer) region.get("pageindex");
				// Replies for another video or a page other than the one expected are dropped, so
				// late answers for an earlier video or a repeated tap do not append twice.
				if (pi != pageIndex || (vid == null? videoId != null: !vid.equals(videoId))) {
					return;
				}

				// A first-page reply replaces the list instead of adding to it, so comments from
				// an earlier video or an earlier load are discarded.
				if (pi == 0) {
					items.clear();
				}
				// For example, a reply for page 2 sets pageIndex to 3, which is the page the next
				// tap asks for.
				pageIndex = pi + 1;
				total = (Integer) region.get("total");
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) region.get("list");
				// A reply without a list counts as an empty page, but the page index still
				// advances.
				if (list == null) {
					list = new ArrayList<HashMap<String,Object>>();
				}
				items.addAll(list);
				notifyDataSetChanged();
			}
		};
		MilaLiaApi.getVideoComments(videoId, pageIndex, 20, r);
	}

	public int getCount() {
		// For example, with 40 comments held and a total of 57 there are 41 rows, and row 40 is
		// the load-more row.
		return items.size() + (total > items.size()? 1: 0);
	}

	public HashMap<String, Object> getItemAt(int index) {
		return items.get(index);
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		// Positions past the held comments are the load-more row, such as position 40 in the
		// 40-of-57 example.
		return position >= items.size()? 1: 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == 0? getCommentView(position, convertView, parent):
				getLoadMoreView(convertView, parent);
	}

	private View getCommentView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecOnlineVideoCommentsItemLand(context);
		}
		((SrecOnlineVideoCommentsItemLand) convertView).bindComment(getItemAt(position));
		return convertView;
	}

	private View getLoadMoreView(View convertView, ViewGroup parent) {
		TextView tvLoadMore;
		if (convertView == null) {
			// The click listener is attached only when the view is created, and recycled load-more
			// rows keep it.
			tvLoadMore = new TextView(parent.getContext());
			convertView = tvLoadMore;
			tvLoadMore.setGravity(Gravity.CENTER);
			tvLoadMore.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					loadNextPage();
				}
			});
		} else {
			tvLoadMore = (TextView) convertView;
		}

		// Once every comment is held, the row shows no text and has no minimum height, so it takes
		// up no visible space.
		if (total <= items.size()) {
			// 不需要加载下一页
			tvLoadMore.setText("");
			tvLoadMore.setMinHeight(0);
		} else {
			// 需要加载下一页
			tvLoadMore.setText(ResHelper.getStringRes(parent.getContext(), "srec_click_for_next_page"));
			tvLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDip(14));
			tvLoadMore.setMinHeight(scaleDip(48));
		}
		return convertView;
	}

	public void prependItem(HashMap<String, Object> item) {
		// total is not changed here, so with 40 of 57 held one prepend makes 41 held and the
		// load-more row stays while 57 > 41.
		items.add(0, item);
		notifyDataSetChanged();
	}
}
