/*
 * Feeds the scrolling body of a portrait video detail page. Rows 0 and 1 are always a header and a
 * spacer, followed by content for the selected tab: related videos on tab 0, app detail plus
 * articles on tab 1, or likes and comments on tab 2. selectTab stores the tab and either starts a
 * MilaLiaApi request or just refreshes; each RequestCallback writes its results into the adapter's
 * fields and calls notifyDataSetChanged. getCount and getItemViewType map row positions onto those
 * fields, and getView sends each row to one builder per view type. setVideoInfo must run before
 * any tab is selected or row is drawn, because the loaders and the header read that map.
 */
package cn.milalia.gui.components.port;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.SingleInstanceActivity;
import cn.milalia.gui.activities.port.VideoDetailPage;
import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyList;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem0;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem2;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem3;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem4;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem5;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem6;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * setActivity receives the hosting FakeActivity, which the click handlers and the like row later
 * cast to VideoDetailPage.
 */
public class VideoDetailsPortAdapter extends BaseAdapter implements FAUser {
	private SrecVideoDetailsPortBodyList bodyList;
	private Bitmap defaultAvatar;
	private HashMap<String, Object> videoInfo;
	private ArrayList<HashMap<String, Object>> relatedList;
	/**
	 * Next related page to request; a response is accepted only when its pageindex equals this
	 * value.
	 */
	private int relatedPageIndex;
	/**
	 * Server-reported total of related videos, compared with relatedList.size() to decide whether
	 * a footer row is shown.
	 */
	private int relatedTotal;
	private ArrayList<HashMap<String, Object>> commentList;
	private int commentTotal;
	private int commentPageIndex;
	private HashMap<String, Object> detailInfo;
	private ArrayList<HashMap<String, Object>> articles;
	private ArrayList<HashMap<String, Object>> likeUsers;
	/**
	 * 0 selects related videos, 1 selects detail and articles, and 2 selects likes and comments.
	 */
	private int currentTab;
	private FakeActivity activity;
	private View dividerView;
	/**
	 * Cached like row; setting it to null makes buildLikeView build a new row bound to the current
	 * likeUsers.
	 */
	private SrecVideoDetailsPortBodyListItem3 likeItem;
	/**
	 * The most recently created header row; buildHeaderView always binds data into this field.
	 */
	private SrecVideoDetailsPortBodyListItem0 headerItem;
	/**
	 * Gallery inside the detail row, kept for the touch test in isTouchOnNestedView.
	 */
	private SrecGallery galleryView;

	public VideoDetailsPortAdapter(SrecVideoDetailsPortBodyList valueList) {
		bodyList = valueList;
		relatedList = new ArrayList<HashMap<String,Object>>();
		commentList = new ArrayList<HashMap<String,Object>>();
		likeUsers = new ArrayList<HashMap<String,Object>>();
		
		// Comment rows size their avatar views from defaultAvatar, so this size also sets the
		// comment avatar size.
		int avatarSize = GuiHelper.scaleDip(40);
		int res = ResHelper.getBitmapRes(valueList.getContext(),
    			"srec_default_user_icon");
		defaultAvatar = BitmapFactory.decodeResource(
				valueList.getResources(), res);
		// If rounding throws, the error is logged and the unrounded decoded bitmap is kept.
		try {
			defaultAvatar = BitmapHelper.roundBitmap(
    				defaultAvatar, avatarSize, avatarSize, 0, 0, 0, 0);
    	} catch(Throwable t) {
    		MilaLiaLog.getLogger().w(t);
    	}
	}
	
	@Override
	public void setActivity(FakeActivity valueActivity) {
		activity = valueActivity;
	}
	
	public void setVideoInfo(HashMap<String, Object> valueInfo) {
		videoInfo = valueInfo;
	}
	
	/**
	 * A tab's data is fetched only while that tab has nothing cached; later switches only refresh
	 * the rows. For example, selecting tab 0 with an empty relatedList calls loadRelated for page
	 * relatedPageIndex.
	 */
	public void selectTab(int index) {
		currentTab = index;
		switch (currentTab) {
		case 0: {
			if (relatedList == null || relatedList.size() <= 0) {
				loadRelated();
			} else {
				notifyDataSetChanged();
			}
		} break;
		case 1: {
			if (detailInfo == null) {
				loadDetail();
			} else {
				notifyDataSetChanged();
			}
    	} break;
    	case 2: {
    		if (commentList == null || commentList.size() <= 0) {
    			// Likes are fetched first, and their callback then chains loadComments, so
    			// comments arrive after the likes.
    			loadLikes();
    		} else {
    			notifyDataSetChanged();
    		}
    	} break;
		}
	}
	
	/**
	 * Requests 10 popular videos for relatedPageIndex; the footer reuses this method to fetch the
	 * next page.
	 */
	private void loadRelated() {
		RequestCallback cb = new RequestCallback() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result) {
				HashMap<String, Object> res = (HashMap<String, Object>) result;
				// 这里判定每次获取的结果是否为当前页，只有为当前页才追加到列表
				int currIndex = (Integer) res.get("pageindex");
				// Example: once page 0 is accepted, relatedPageIndex becomes 1, so a late second
				// reply for page 0 fails this test and is dropped.
				if (currIndex == relatedPageIndex) {
					// A first page clears the list, so a fresh page 0 replaces the old entries
					// instead of appending to them.
					if (currIndex == 0) {
						relatedList.clear();
					}
					relatedPageIndex = currIndex + 1;
					relatedTotal = (Integer) res.get("total");
					ArrayList<HashMap<String, Object>> videos 
							= (ArrayList<HashMap<String, Object>>)
							res.get("list");
					if (videos == null) {
						videos = new ArrayList<HashMap<String, Object>>();
					}
					
					// The video being shown is left out of its own related list.
					String id = (String) videoInfo.get("id");
					if (!TextUtils.isEmpty(id)) {
						for (HashMap<String, Object> video : videos) {
							if (id.equals(video.get("id"))) {
								continue;
							}
							relatedList.add(video);
						}
					}
					notifyDataSetChanged();
				}
			}
		};
		MilaLiaApi.getPopularVideos(relatedPageIndex, 10, cb);
	}
	
	/**
	 * Fetches up to 100 like users in one request; the result replaces likeUsers as a whole.
	 */
	private void loadLikes() {
		final String videoId = (String) videoInfo.get("id");
		RequestCallback cb = new RequestCallback() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result) {
				likeUsers = (ArrayList<HashMap<String, Object>>) result;
				// The like row is otherwise reused as it is, so it is cleared here to pick up the
				// new list.
				likeItem = null;
				notifyDataSetChanged();
				loadComments(videoId);
			}
		};
		MilaLiaApi.getVideoLikes(videoId, 100, cb);
	}
	
	/**
	 * Requests 10 comments for commentPageIndex and applies the same current-page rule as
	 * loadRelated.
	 */
	private void loadComments(String videoId) {
		RequestCallback cb = new RequestCallback() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result) {
				HashMap<String, Object> res = (HashMap<String, Object>) result;
				// 这里判定每次获取的评论是否为当前页，只有为当前页才追加到列表
				int currIndex = (Integer) res.get("pageindex");
				if (currIndex == commentPageIndex) {
					if (currIndex == 0) {
						commentList.clear();
					}
					commentPageIndex = currIndex + 1;
					commentTotal = (Integer) res.get("total");
					ArrayList<HashMap<String, Object>> list 
							= (ArrayList<HashMap<String, Object>>)
							res.get("list");
					if (list == null) {
						list = new ArrayList<HashMap<String, Object>>();
					}
					commentList.addAll(list);
					notifyDataSetChanged();
				}
			}
		};
		MilaLiaApi.getVideoComments(videoId, commentPageIndex, 10, cb);
	}
	
	/**
	 * Shows a progress dialog and hands it to the callback through setProgressDialog; setActivity
	 * must have been called before this runs.
	 */
	private void loadDetail() {
		Dialog progressDialog = GuiHelper.createProgressDialog(
				activity.getContext());
		progressDialog.show();
		
		RequestCallback cb = new RequestCallback() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result) {
				HashMap<String, Object> res = (HashMap<String, Object>) result;
				// A null result becomes an empty map. detailInfo is then non-null, so getCount
				// returns 3 and selecting the tab again does not refetch.
				detailInfo = (res == null? new HashMap<String, Object>(): res);
				articles = (ArrayList<HashMap<String, Object>>)
						detailInfo.get("articles");
				if (articles == null) {
					articles = new ArrayList<HashMap<String, Object>>();
				}
				notifyDataSetChanged();
			}
		};
		cb.setProgressDialog(progressDialog);
		// The detail is fetched with the video's appkey, not its id.
		String appkey = (String) videoInfo.get("appkey");
		MilaLiaApi.getAppInfo(appkey, cb);
	}
	
	/**
	 * Inserts the comment at the top and raises the total by one. The gap between total and size
	 * stays the same: 25 and 20 become 26 and 21, so the footer is still shown.
	 */
	public void addComment(HashMap<String, Object> comment) {
		if (commentList == null) {
			commentList = new ArrayList<HashMap<String,Object>>();
		}
		commentList.add(0, comment);
		commentTotal ++;
		notifyDataSetChanged();
	}
	
	/**
	 * Builds a like entry from the signed-in user in ConfigStore and appends it locally; no
	 * request is made here.
	 */
	public void addCurrentUserLike() {
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("userid", ConfigStore.getInstance().getUserId());
		user.put("nickname", ConfigStore.getInstance().getNickname());
		user.put("avatar", ConfigStore.getInstance()
				.getSignInUser().get("avatar"));
		
		if (likeUsers == null) {
			likeUsers = new ArrayList<HashMap<String,Object>>();
		}
		likeUsers.add(user);
		// Forces the like row to be rebuilt so the new entry appears.
		likeItem = null;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		switch (currentTab) {
		case 0: {
			// 分为三种情况来显示格子，相关视频下：
			// 第一种：没有任何数据，则显示两行：第一行是header，第二行是分割；
			// 第二种：总记录数大于当前显示的记录数，增加一行“加载更多”；
			// 第三种：无额外格子。
			if (relatedList == null) {
				return 2;
			} else if (relatedTotal > relatedList.size()) {
				return relatedList.size() + 3;
			} else {
				return relatedList.size() + 2;
			}
		}
		case 1: {
			// 分为三种情况来显示格子，详情下：
			// 第一种：没有详情数据，则显示两行：第一行是header，第二行是分割；
			// 第二种：没有文章列表，增加一行详情；
			// 第三种：3 + articles.size()行。
			if (detailInfo == null) {
				return 2;
			} else if (articles == null) {
				return 3;
			} else {
				return 3 + articles.size();
			}
		}
		case 2: {
			// 分为三种情况来显示格子，评论下：
			// 第一种：没有评论列表，则显示三行：header、分割、点赞区；
			// 第二种：总记录数大于当前显示的记录数，增加一行“加载更多”；
			// 第三种：3 + commentList.size()行。
			if (commentList == null) {
				return 3;
			} else if (commentTotal > commentList.size()) {
				return 4 + commentList.size();
			} else {
				return 3 + commentList.size();
			}
		}
		}
		// An unknown tab shows no rows.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Row data is read straight from the lists inside the builders, so no item object is
		// exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// The eight types are numbered in getItemViewType; ListView passes a recycled convertView
		// only from a row of the same type.
		return 8;
	}

	/**
	 * Example: on tab 0 with 8 related videos, position 10 (8 + 2) is the footer and positions 2
	 * to 9 are videos. On tab 2 with 5 comments, position 2 is the like row, 3 to 7 are comments,
	 * and 8 is the footer.
	 */
	@Override
	public int getItemViewType(int position) {
		// 0: headerItem; 1：分割区；2：相关视频；3：点赞区；
		// 4：评论；5：详情；6：文章；7：底部（点击加载更多）
		switch (position) {
		case 0:
			return 0;
		case 1:
			return 1;
		default: {
			switch (currentTab) {
			case 0:
				return (position == relatedList.size() + 2? 7: 2);
			case 1:
				return (position == 2? 5: 6);
			case 2:
				return (position == 2? 3: (position == commentList.size() + 3? 7: 4));
			}
		} break;
		}
		// Reached only for an unknown tab.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each builder either reuses convertView when it has the expected class or creates a new
		// row.
		switch (getItemViewType(position)) {
		// init header
		case 0:
			convertView = buildHeaderView(convertView, parent);
			break;
		// total width divider
		case 1:
			convertView = buildDividerView(convertView, parent);
			break;
		// get related videos
		case 2:
			convertView = buildRelatedView(position, convertView, parent);
			break;
		// get like users
		case 3:
			convertView = buildLikeView(convertView, parent);
			break;
		// get comments
		case 4:
			convertView = buildCommentView(position, convertView, parent);
			break;
		// get detail
		case 5:
			convertView = buildDetailView(convertView, parent);
			break;
		// get articles
		case 6:
			convertView = buildArticleView(position, convertView, parent);
			break;
		// get footer
		case 7:
			convertView = buildFooterView(convertView, parent);
			break;
		}
		return convertView;
	}
	
	/**
	 * The header is measured only when it is first created, and that height is reported to the
	 * body list; later calls only rebind the text and avatar.
	 */
	private View buildHeaderView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			headerItem = new SrecVideoDetailsPortBodyListItem0(parent.getContext());
			convertView = headerItem;
			
			convertView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			bodyList.setHeaderHeight(convertView.getMeasuredHeight());
		}
		
		final Context context = parent.getContext();
		int res = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		// The default user icon resource is passed alongside the avatar URL.
		headerItem.ivAvatar.execute((String)videoInfo.get("avatar"), res);
		headerItem.ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens a SingleInstanceActivity titled with the uploader's userid, reusing the
				// page background; nothing happens when userid is missing.
				String userId = (String) videoInfo.get("userid");
				if (userId == null) {
					return;
				}
				
				VideoDetailPage activity = (VideoDetailPage) VideoDetailsPortAdapter.this.activity;
				SingleInstanceActivity gui = new SingleInstanceActivity();
				gui.setBackground(activity.getBackground());
				gui.setTitle(userId);
				gui.show(context, null);
			}
		});
		headerItem.tvNickname.setText((String)videoInfo.get("nickname"));
		
		// views must be an Integer; it picks the plural form and is also the format argument.
		int viewsCount = (Integer)videoInfo.get("views");
		int pluralRes = ResHelper.getPluralsRes(context, "srec_view_x_times");
		String format = context.getResources().getQuantityString(pluralRes, viewsCount);
		StringBuffer buf = new StringBuffer(String.format(format, videoInfo.get("views")));
		
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> extra = (ArrayList<HashMap<String, Object>>) videoInfo.get("attdata");
		if (extra != null && extra.size() > 0) {
			for (HashMap<String, Object> data : extra) {
				buf.append(" ");
				buf.append((String)data.get("key"));
				buf.append(":");
				buf.append(String.valueOf(data.get("value")));
			}
		}
		headerItem.tvInfo.setText(buf.toString());
		return convertView;
	}
	
	/**
	 * A LinearLayout holding an empty 132-dip-high view; once created it is returned unchanged.
	 */
	private View buildDividerView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			LinearLayout div = new LinearLayout(parent.getContext());
			convertView = div;
			
			dividerView = new View(parent.getContext());
			div.addView(dividerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(132)));
		}
		return convertView;
	}
	
	private View buildRelatedView(int position, View convertView, ViewGroup parent) {
		// A new row gets a click handler that reads the video map from the row's tag and opens
		// another VideoDetailPage for that id.
		if (convertView == null || !(convertView instanceof SrecVideoDetailsPortBodyListItem2)) {
			convertView = new SrecVideoDetailsPortBodyListItem2(parent.getContext());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					HashMap<String, Object> video = (HashMap<String, Object>) v.getTag();
					String id = (String) video.get("id");
					if (!TextUtils.isEmpty(id)) {
						VideoDetailPage gui = new VideoDetailPage();
						gui.setBackground(((VideoDetailPage)activity).getBackground());
						gui.setVideoId(id);
						gui.show(v.getContext(),null);
					}
				}
			});
		}
		
		SrecVideoDetailsPortBodyListItem2 groupItem = (SrecVideoDetailsPortBodyListItem2) convertView;
		int res = ResHelper.getBitmapRes(parent.getContext(), "srec_dialog_bg");
		// Related rows start at position 2, so position 2 reads index 0.
		HashMap<String, Object> videoInfo = relatedList.get(position - 2);
		groupItem.ivPoster.execute((String)videoInfo.get("poster"), res);
		groupItem.ivPoster.setScaleToCropCenter(true);
		// length must be an Integer; MilaLiaApi.formatTime turns it into the displayed text.
		int len = (Integer) videoInfo.get("length");
		groupItem.tvLength.setText(MilaLiaApi.formatTime(len));
		groupItem.tvTitle.setText((String)videoInfo.get("title"));
		groupItem.tvViews.setText(String.valueOf(videoInfo.get("views")));
		// The tag carries the bound video map to the click handler.
		groupItem.setTag(videoInfo);
		return convertView;
	}
	
	private View buildLikeView(View convertView, ViewGroup parent) {
		// The like row is created only once (or again after likeItem is cleared), and recycled
		// views are returned as they are. New like users appear only when likeItem is cleared.
		if (convertView == null || likeItem == null || !(convertView instanceof SrecVideoDetailsPortBodyListItem3)) {
			final Context context = parent.getContext();
			likeItem = new SrecVideoDetailsPortBodyListItem3(context);
			likeItem.setActivity(activity);
			likeItem.setLikeUsers(likeUsers);
			convertView = likeItem;
		}
		
		return convertView;
	}
	
	private View buildCommentView(int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		// Tapping a comment opens the commenter's page, except when the userid is missing or
		// belongs to the signed-in user.
		if (convertView == null || !(convertView instanceof SrecVideoDetailsPortBodyListItem4)) {
			convertView = new SrecVideoDetailsPortBodyListItem4(context);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String userId = (String) view.getTag();
					String currUserId = ConfigStore.getInstance().getUserId();
					if (userId == null || userId.equals(currUserId)) {
						return;
					}
					
					VideoDetailPage activity = (VideoDetailPage) VideoDetailsPortAdapter.this.activity;
					SingleInstanceActivity gui = new SingleInstanceActivity();
					gui.setBackground(activity.getBackground());
					gui.setTitle(userId);
					gui.show(view.getContext(), null);
				}
			});
		}
		
		SrecVideoDetailsPortBodyListItem4 groupItem = (SrecVideoDetailsPortBodyListItem4) convertView;
		// Comments start at position 3 because position 2 holds the like row.
		HashMap<String, Object> comment = commentList.get(position - 3);
		groupItem.ivAvatar.getLayoutParams().width = defaultAvatar.getWidth();
		groupItem.ivAvatar.getLayoutParams().height = defaultAvatar.getHeight();
		groupItem.ivAvatar.execute((String)comment.get("avatar"), defaultAvatar);
		groupItem.tvNickname.setText((String)comment.get("nickname"));
		// createat must be stored as a Long.
		String time = MilaLiaApi.getTimeAgoText(
				((Long)comment.get("createat")).longValue());
		groupItem.tvTime.setText(time);
		groupItem.tvContent.setText((String)comment.get("content"));
		// The tag holds the commenter's userid for the click handler.
		groupItem.setTag(comment.get("userid"));
		return convertView;
	}
	
	private View buildDetailView(View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		// The detail row is bound to detailInfo only when it is created; a reused row keeps its
		// first binding.
		if (convertView == null || !(convertView instanceof SrecVideoDetailsPortBodyListItem5)) {
			SrecVideoDetailsPortBodyListItem5 detailItem = new SrecVideoDetailsPortBodyListItem5(context);
			convertView = detailItem;
			// The gallery is kept so touches on it can be detected.
			galleryView = detailItem.gallery;
			detailItem.setAppInfo(detailInfo);
		}
		
		return convertView;
	}
	
	private View buildArticleView(int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		if (convertView == null || !(convertView instanceof SrecVideoDetailsPortBodyListItem6)) {
			convertView = new SrecVideoDetailsPortBodyListItem6(context);
		}
		
		SrecVideoDetailsPortBodyListItem6 articleItem = (SrecVideoDetailsPortBodyListItem6) convertView;
		// Articles start at position 3, after the detail row at position 2.
		HashMap<String, Object> article = articles.get(position - 3);
		articleItem.setArticle(article);
		return convertView;
	}
	
	private View buildFooterView(View convertView, ViewGroup parent) {
		// One footer serves both tab 0 and tab 2; the total and list are taken from the current
		// tab.
		int total = (currentTab == 0? relatedTotal : commentTotal);
		ArrayList<HashMap<String, Object>> list = (currentTab == 0? relatedList : commentList);
		
		if (convertView == null) {
			TextView footerView = new TextView(parent.getContext());
			convertView = footerView;

			footerView.setGravity(Gravity.CENTER);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On tab 0 this loads the next related page. Otherwise it calls loadLikes,
					// which refetches likes and then requests the comment page at
					// commentPageIndex.
					if (currentTab == 0) {
						loadRelated();
					} else {
						loadLikes();
					}
				}
			});
		}
		
		TextView footerView = (TextView) convertView;
		// When everything is loaded, the footer has no text and no minimum height, so it takes
		// almost no space.
		if (total <= list.size()) {
			footerView.setText("");
			footerView.setMinHeight(0);
		} else {
			footerView.setText(ResHelper.getStringRes(parent.getContext(),
					"srec_click_for_next_page"));
			footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					GuiHelper.scaleDip(14));
			footerView.setMinHeight(GuiHelper.scaleDip(48));
		}
		
		return convertView;
	}
	
	/**
	 * On tab 2, compares the event's Y with the like row's top and bottom. On tab 1, compares the
	 * raw screen Y with the gallery's on-screen span. In every other case it returns false.
	 */
	public boolean isTouchOnNestedView(MotionEvent ev) {
		// 判定触摸点是否在likeItem上
		if (currentTab == 2 && likeItem != null) {
			return (ev.getY() > likeItem.getTop()
					&& ev.getY() < likeItem.getBottom());
		}
		
		// 判定触摸点是否在相关介绍轮播上
		if (currentTab == 1 && galleryView != null) {
			int[] loc = new int[2];
			galleryView.getLocationOnScreen(loc);
			return (ev.getRawY() > loc[1]
					&& ev.getRawY() < loc[1] + galleryView.getHeight());
		}
		
		return false;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		bodyList.postDelayed(new Runnable() {
			@Override
			public void run() {
				bodyList.onDataChanged();
			}
		}, 333);
	}
	
}
