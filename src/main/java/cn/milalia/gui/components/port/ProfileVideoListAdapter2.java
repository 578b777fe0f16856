/*
 * Drives a pull-to-refresh list of one user's profile header followed by that user's videos,
 * fetched 20 per page, with a trailing "next page" row while more videos remain on the server. A
 * refresh resets paging and requests the profile, and the first page is requested only after the
 * profile arrives. Each page response is merged into the shared video list only when its page
 * index equals the one the adapter expects next. Row clicks go through two shared listeners: the
 * poster or row opens a detail page, and the like button sends a like request and updates the
 * cached video map. setUserId and setActivity must be called before refreshing or clicking,
 * because the requests use the id and the click handler casts the activity.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.SingleInstanceActivity;
import cn.milalia.gui.activities.port.VideoDetailPage;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.port.SrecProfileMyPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.PullToRequestListAdapter;
import com.mob.tools.gui.PullToRequestView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileVideoListAdapter2 extends PullToRequestListAdapter implements FAUser {

	/**
	 * View type ids returned by getItemViewType; getViewTypeCount returns 3 to match them.
	 */
	private static final int ITEM_TYPE_HEADER = 0;
	private static final int ITEM_TYPE_VIDEO = 1;
	private static final int ITEM_TYPE_MORE = 2;

	private String userId;
	/**
	 * Index of the next page to request. Only a matching page response advances it, and onRefresh
	 * resets it to 0.
	 */
	private int pageIndex;
	/**
	 * Server-reported total video count. Loaded items below this total make getCount add the
	 * load-more row.
	 */
	private int totalCount;

	private int posterHeight;
	private int avatarRadius;
	private int listPadding;
	private int headerAvatarRadius;
	private Context context;

	private SrecPullToRefreshHeader refreshHeader;
	/**
	 * Created lazily the first time position 0 is rendered. bindProfile needs both this header and
	 * profileInfo, so every bind goes through refreshProfileIfLoaded.
	 */
	private SrecProfileMyPort profileHeader;
	private HashMap<String, Object> profileInfo;
	private ArrayList<HashMap<String, Object>> videoItems;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener loadMoreListener;
	private FakeActivity activity;

	public ProfileVideoListAdapter2(PullToRequestView view) {
		super(view);
		context = view.getContext();
		// An empty ColorDrawable with an 8dip divider height leaves plain gaps between rows.
		setDivider(new ColorDrawable());
		setDividerHeight(GuiHelper.scaleDip(8));

		videoItems = new ArrayList<HashMap<String, Object>>();
		posterHeight = GuiHelper.scaleDip(202);
		avatarRadius = GuiHelper.scaleDip(7);
		listPadding = GuiHelper.scaleDip(5);
		headerAvatarRadius = GuiHelper.scaleDip(40);
		getListView().setPadding(0, 0, 0, listPadding);

		// One listener instance is shared by every row. onItemAction works out from the clicked
		// view and its tag which row and control was hit.
		itemClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				onItemAction(view);
			}
		};

		loadMoreListener = new View.OnClickListener() {
			public void onClick(View view) {
				onLoadMoreClick(view);
			}
		};
	}

	/**
	 * The poster and like button are tagged with their row view, whose own tag is the video map.
	 * Otherwise the clicked view is taken to be the row itself, carrying the map as its tag.
	 */
	private void onItemAction(View v) {
		SrecVideoListItemPort item;
		HashMap<String, Object> info;
		Object tag = v.getTag();
		if (tag instanceof SrecVideoListItemPort) {
			item = (SrecVideoListItemPort) tag;
			info = (HashMap<String, Object>) item.getTag();
		} else {
			item = (SrecVideoListItemPort) v;
			info = (HashMap<String, Object>) tag;
		}

		if (v.equals(item) || v.equals(item.poster)){
			String videoId = (String) info.get("id");
			if (!TextUtils.isEmpty(videoId)) {
				VideoDetailPage p = new VideoDetailPage();
				// The activity passed to setActivity must be a SingleInstanceActivity for this
				// cast, so the detail page can reuse its background.
				p.setBackground(((SingleInstanceActivity) activity).getBackground());
				p.setVideoId(videoId);
				p.showForResult(context, null, new FakeActivity() {
					public void onResult(HashMap<String, Object> data) {
						onEditResult(data);
					}
				});
			}
		} else if (v.equals(item.likeButton)) {
			String videoId = (String) info.get("id");
			if (!TextUtils.isEmpty(videoId)) {
				final HashMap<String, Object> infoRef = info;
				final SrecVideoListItemPort itemRef = item;
				RequestCallback callback = new RequestCallback() {
					public void onSuccess(Object res) {
						// 给视频点赞
						infoRef.put("liked", true);
						try {
							// The new count comes from the displayed text, so "12" becomes 13. If
							// parsing fails, the error is logged and "likes" keeps its old value
							// while "liked" is already true.
							int likeNum = ResHelper.parseInt(itemRef.likeCount.getText()
									.toString());
							infoRef.put("likes", likeNum + 1);
						} catch (Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}

						// Rebinding shows the liked artwork and removes the like button's click
						// handler.
						notifyDataSetChanged();
					}
				};
				callback.setErrorRes("srec_operation_failed");
				MilaLiaApi.likeVideo(videoId, callback);
			}
		}
	}

	/** 读取下一页 */
	private void onLoadMoreClick(View v) {
		loadNextPage();
	}

	public void loadNextPage() {
		RequestCallback callback = new RequestCallback() {
			public void onSuccess(Object res) {
				HashMap<String, Object> data = (HashMap<String, Object>) res;
				// Drops stale or duplicate responses. If a refresh resets pageIndex to 0 while
				// page 2 is in flight, the page-2 result is ignored. Two quick load-more clicks
				// both request page 1, and the second response no longer matches once the first
				// has advanced pageIndex to 2.
				int reqPage = (Integer) data.get("pageindex");
				if (reqPage == pageIndex) {
					// 只处理当前请求页的结果
					if (reqPage == 0) {
						// Page 0 replaces the list instead of appending to it.
						videoItems.clear();
					}

					pageIndex = reqPage + 1;
					totalCount = (Integer) data.get("total");

					try {
						// 更新个人空间的视频数量
						if (((Integer) profileInfo.get("videonum"))
								.intValue() != totalCount) {
							profileInfo.put("videonum", totalCount);
							refreshProfileIfLoaded();
						}
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}

					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data
							.get("list");
					// A response without "list" is treated as an empty page, but pageIndex and
					// totalCount have already been updated.
					if (null == list) {
						list = new ArrayList<HashMap<String, Object>>();
					}

					videoItems.addAll(list);
					notifyDataSetChanged();
				}
			}
		};
		// Page size is fixed at 20.
		MilaLiaApi.getUserVideos(userId, pageIndex, 20, callback);
	}

	private void refreshProfileIfLoaded() {
		if (null != profileInfo && null != profileHeader) {
			bindProfile(profileInfo);
		}
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public void setUserId(String id) {
		this.userId = id;
	}

	public View getHeaderView() {
		refreshHeader = new SrecPullToRefreshHeader(context);
		return refreshHeader;
	}

	public View getFooterView() {
		return new View(context);
	}

	public void onPullDown(int pullProgress) {
		refreshHeader.onPullDown(pullProgress);
	}

	/**
	 * The profile is fetched first and loadNextPage runs only on its success. onFinish stops the
	 * pull animation whether the request succeeds or not.
	 */
	public void onRefresh() {
		refreshHeader.onRefreshing();
		pageIndex = 0;
		totalCount = 0;

		// 读取用户信息
		RequestCallback callback = new RequestCallback() {
			public void onSuccess(Object res) {
				profileInfo = (HashMap<String, Object>) res;
				refreshProfileIfLoaded();
				loadNextPage();
			}

			@Override
			public void onFinish() {
				getParent().stopPulling();
			}
		};
		MilaLiaApi.getProfile(userId, callback);
		super.onRefresh();
	}

	private void onEditResult(HashMap<String, Object> data) {
		if (null != data) {
			boolean changed = "true".equals(data.get("changed"));
		}
	}

	public void onReversed() {
		refreshHeader.onReversed();
	}

	/**
	 * One extra row is always counted for the header, plus one for load-more while items remain.
	 * With 20 loaded of 45 the count is 22; with 20 of 20 it is 21.
	 */
	public int getCount() {
		int count = videoItems == null ? 0 : videoItems.size();
		if (totalCount > count) {
			count += 1;
		}
		count += 1;
		return count;
	}

	public Object getItem(int position) {
		// Position 0 is the header, so position 1 maps to the first video.
		return videoItems.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		int type;
		if (position == 0) {
			type = ITEM_TYPE_HEADER;
		} else if (position > videoItems.size()) {
			type = ITEM_TYPE_MORE;
		} else {
			type = ITEM_TYPE_VIDEO;
		}
		return type;
	}

	public int getViewTypeCount() {
		return 3;
	}

	@SuppressWarnings("deprecation")
	private void bindProfile(HashMap<String, Object> item) {
		// 头像及昵称
		int avatarSize = GuiHelper.scaleDip(80);
		profileHeader.avatar.getLayoutParams().width = avatarSize;
		profileHeader.avatar.getLayoutParams().height = avatarSize;
		profileHeader.avatar.setRound(headerAvatarRadius);
		int defImgRes = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		// Loads the avatar from the profile's URL, falling back to the default user icon resource.
		profileHeader.avatar.execute((String) item.get("avatar"), defImgRes);
		profileHeader.nickname.setText((String) item.get("nickname"));
	}
	
	public View getView(int position, View v, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case ITEM_TYPE_HEADER: {
			v = getProfileHeaderView(v, parent);
		}
			break;
		case ITEM_TYPE_VIDEO: {
			v = getVideoItemView(position, v, parent);
		}
			break;
		case ITEM_TYPE_MORE: {
			v = getLoadMoreView(v, parent);
		}
			break;
		}
		return v;
	}

	/**
	 * A recycled header is returned as is. profileHeader always points at the most recently
	 * created header.
	 */
	private View getProfileHeaderView(View v, ViewGroup parent) {
		if (v == null) {
			SrecProfileMyPort p = new SrecProfileMyPort(context);
			profileHeader = p;
			v = p;

			refreshProfileIfLoaded();
		}

		return v;
	}

	private View getVideoItemView(int position, View v, ViewGroup parent) {
		SrecVideoListItemPort item;
		if (v == null) {
			item = new SrecVideoListItemPort(context, true);
			v = item;
		} else {
			item = (SrecVideoListItemPort) v;
		}

		bindVideoItem(position, item, parent);
		return v;
	}

	@SuppressWarnings("deprecation")
	private void bindVideoItem(int position, SrecVideoListItemPort item,
			ViewGroup parent) {
		HashMap<String, Object> video = (HashMap<String, Object>) getItem(position);
		item.setTag(video);

		// 头像及昵称
		item.avatar.setRound(avatarRadius);
		int defImgRes = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		item.avatar.execute((String) video.get("avatar"), defImgRes);
		item.nickname.setText((String) video.get("nickname"));

		// 上传时间
		long uploadAt = (Long) video.get("createat");
		item.uploadTime.setText(MilaLiaApi.getTimeAgoText(uploadAt));

		// 封面
		int posterDef = ResHelper.getBitmapRes(context, "srec_dialog_bg");
		// 宽度撑满屏幕
		item.poster.getLayoutParams().width = ResHelper.getScreenWidth(context);
		item.poster.getLayoutParams().height = posterHeight;
		item.poster.setScaleToCropCenter(true);
		item.poster.execute((String) video.get("poster"), posterDef);
		// The poster is tagged with its row so onItemAction can reach the video map through the
		// row's tag.
		item.poster.setTag(item);
		item.poster.setOnClickListener(itemClickListener);

		// 时长
		int videoLen = (Integer) video.get("length");
		item.duration.setText(MilaLiaApi.formatTime(videoLen));

		// 标题
		item.title.setText((String) video.get("title"));
		// 点赞按钮
		boolean liked = "true".equals(String.valueOf(video.get("liked")).toLowerCase());
		item.likeButton.setBackgroundResource(ResHelper.getBitmapRes(context,
				liked ? "srec_like_liked_back" : "srec_like_back"));
		// Already-liked items get no click handler, and any handler a recycled view set earlier is
		// cleared.
		if (!liked) {
			item.likeButton.setOnClickListener(itemClickListener);
		} else {
			item.likeButton.setOnClickListener(null);
		}
		item.likeButton.setTag(item);
		item.likeIcon.setBackgroundResource(ResHelper.getBitmapRes(context,
				liked ? "srec_like" : "srec_dislike"));
		item.likeCount.setText(String.valueOf(video.get("likes")));
		item.likeCount.setTextColor(liked ? 0xffffffff : 0xffbac0c3);

		// 评论数量
		item.commentCount.setText(String.valueOf(video.get("comments")));

		// 播放数量
		item.viewCount.setText(String.valueOf(video.get("views")));

		// 隐藏关注按钮
		item.followButton.setVisibility(View.INVISIBLE);
	}

	private View getLoadMoreView(View v, ViewGroup parent) {
		if (v == null) {
			TextView textView = new TextView(context);
			v = textView;
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(loadMoreListener);
		}

		TextView textView = (TextView) v;
		// Reached only when the load-more position exists but nothing is left to load. The row is
		// collapsed by clearing its text and minimum height.
		if (totalCount <= videoItems.size()) {
			textView.setText("");
			textView.setMinHeight(0);
		} else {
			textView.setText(ResHelper.getStringRes(context, "srec_click_for_next_page"));
			// The size is given in pixels, pre-scaled from 14dip by GuiHelper.scaleDip.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(14));
			textView.setMinHeight(GuiHelper.scaleDip(48));
		}

		return v;
	}
}
