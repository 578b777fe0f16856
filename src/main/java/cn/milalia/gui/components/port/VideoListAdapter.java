/*
 * Feeds a pull-to-refresh list that shows a game's info row, the game's videos fetched twenty per
 * page, and a trailing load-more row while more videos remain. Position 0 is the game row (cover,
 * name, install button), positions 1 to items.size() are videos, and one extra row follows while
 * total exceeds the videos held, so getItem subtracts one. A pull down resets paging and requests
 * page 0. A reply for the expected page is appended, advances pageIndex, and ends the pull state
 * when the request finishes. Taps are dispatched by which child view was hit: the avatar opens
 * another user's page, the poster or the row opens the video detail page, and the like button
 * sends a like. setGameInfo supplies the header data and the game id used for requests, and
 * setActivity supplies the page whose background the opened pages reuse.
 */
package cn.milalia.gui.components.port;

import static cn.milalia.core.gui.GuiHelper.scaleDip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.milalia.biz.InstallManager;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.gui.activities.ShareContentActivity;
import cn.milalia.gui.activities.SingleInstanceActivity;
import cn.milalia.gui.activities.port.VideoDetailPage;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.port.SrecGameInfoPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.PullToRequestListAdapter;
import com.mob.tools.gui.PullToRequestView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAdapter extends PullToRequestListAdapter implements FAUser {
	private Context context;
	private FakeActivity activity;
	private SrecPullToRefreshHeader header;
	private ArrayList<HashMap<String, Object>> items;

	private int pageIndex;
	private int total;
	private int posterHeight;
	private int avatarRadius;
	private int bottomPadding;
	private int coverRadius;
	private int coverSize;
	private String gameId;
	private String gameName;
	private String coverUrl;
	private String downloadUrl;

	private OnClickListener onItemClick;
	private OnClickListener onLoadMoreClick;
	private OnClickListener onGameClick;

	public VideoListAdapter(PullToRequestView pull) {
		super(pull);
		context = pull.getContext();
		items = new ArrayList<HashMap<String,Object>>();
		// Sizes are scaled once here and reused by every bind.
		posterHeight = scaleDip(202);
		avatarRadius = scaleDip(7);
		bottomPadding = scaleDip(5);
		coverRadius = scaleDip(40);
		coverSize = scaleDip(80);

		// An empty ColorDrawable makes the divider transparent, leaving an 8 dip gap between rows.
		setDivider(new ColorDrawable());
		setDividerHeight(scaleDip(8));
		getListView().setPadding(0, 0, 0, bottomPadding);

		// One listener of each kind is shared by all rows, and the handlers find the row through
		// the tapped view's tag.
		onGameClick = new OnClickListener() {
			public void onClick(View v) {
				onInstallClick(v);
			}
		};

		onItemClick = new OnClickListener() {
			public void onClick(View v) {
				handleItemClick(v);
			}
		};

		onLoadMoreClick = new OnClickListener() {
			public void onClick(View v) {
				handleLoadMoreClick(v);
			}
		};
	}

	private void onInstallClick(View v) {
		InstallManager manager = InstallManager.getInstance();
		// No success handling is attached; only the error resource name is set before the download
		// starts.
		RequestCallback r = new RequestCallback();
		r.setErrorRes("srec_operation_failed");
		manager.download(downloadUrl, r);
	}

	private void handleItemClick(View v) {
		Object tag = v.getTag();
		SrecVideoListItemPort ctlItem;
		HashMap<String, Object> data;
		// The avatar, poster and like button are tagged with their row view, while the row itself
		// is tagged with its data map. This branch resolves either case to the row and its map.
		if (tag instanceof SrecVideoListItemPort) {
			ctlItem = (SrecVideoListItemPort) tag;
			data = (HashMap<String, Object>) ctlItem.getTag();
		} else {
			ctlItem = (SrecVideoListItemPort) v;
			data = (HashMap<String, Object>) tag;
		}

		if (v.equals(ctlItem.avatarView)) {
			// 点击头像
			String userId = (String) data.get("userid");
			// A missing user id or the signed-in user's own id does nothing.
			if (userId != null && !userId.equals(ConfigStore.getInstance().getUserId())) {
				// 打开该用户的页面
				SingleInstanceActivity p = new SingleInstanceActivity();
				// The held activity is cast to ShareContentActivity to reuse its background, so
				// any other FakeActivity type throws here.
				p.setBackground(((ShareContentActivity) activity).getBackground());
				p.setTitle(userId);
				p.showForResult(context, null, new FakeActivity() {
					public void onResult(HashMap<String, Object> data) {
						handleActivityResult(data);
					}
				});
			}
		} else if (v.equals(ctlItem) || v.equals(ctlItem.posterView)) {
			// 点击条目或海报都打开视频详情
			String vid = (String) data.get("id");
			// A missing or empty id opens nothing.
			if (!TextUtils.isEmpty(vid)) {
				VideoDetailPage p = new VideoDetailPage();
				p.setBackground(((ShareContentActivity) activity).getBackground());
				p.setVideoId(vid);
				p.showForResult(context, null, new FakeActivity() {
					public void onResult(HashMap<String, Object> data) {
						handleActivityResult(data);
					}
				});
			}
		} else if (v.equals(ctlItem.likeButton)) {
			// 点赞
			String vid = (String) data.get("id");
			if (!TextUtils.isEmpty(vid)) {
				final HashMap<String, Object> it = data;
				final SrecVideoListItemPort item = ctlItem;
				RequestCallback r = new RequestCallback() {
					public void onSuccess(Object data) {
						// On success the shared data map is updated in place: liked becomes true
						// and likes becomes the shown count plus one, so a row showing "12" stores
						// 13. If parsing fails, the failure is logged but liked is still set, and
						// the redraw shows the liked state.
						it.put("liked", true);
						try {
							int count = ResHelper.parseInt(item.likeCountView.getText().toString());
							it.put("likes", count + 1);
						} catch(Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
						notifyDataSetChanged();
					}
				};
				r.setErrorRes("srec_operation_failed");
				MilaLiaApi.likeVideo(vid, r);
			}
		}
	}

	private void handleLoadMoreClick(View v) {
		requestPage();
	}

	private void requestPage() {
		RequestCallback r = new RequestCallback() {
			public void onSuccess(Object data) {
				HashMap<String, Object> region = (HashMap<String, Object>) data;
				int pi = (Integer) region.get("pageindex");
				// Replies for any page other than the one awaited are dropped, so a late reply or
				// a second tap does not append the same page twice.
				if (pi != pageIndex) {
					return;
				}

				// Page 0 replaces the list, so a refresh discards the videos shown before.
				if (pi == 0) {
					items.clear();
				}
				pageIndex = pi + 1;
				total = (Integer) region.get("total");
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) region.get("list");
				if (list == null) {
					list = new ArrayList<HashMap<String,Object>>();
				}
				items.addAll(list);
				notifyDataSetChanged();
			}
			public void onFinish() {
				// Ends the header's pulling state once the request reports that it has finished.
				getParent().stopPulling();
			}
		};
		MilaLiaApi.getAppVideos(gameId, pageIndex, 20, 1, r);
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public void setGameInfo(String name, String coverUrl, String downloadUrl, String gameId) {
		this.gameName = name;
		this.coverUrl = coverUrl;
		this.downloadUrl = downloadUrl;
		this.gameId = gameId;
	}

	public View getHeaderView() {
		// The header is created and stored here. onPullDown, onRefresh and onReversed use it, so
		// they rely on this having been called first.
		header = new SrecPullToRefreshHeader(context);
		return header;
	}

	public View getFooterView() {
		// An empty footer; loading more is done through the list's own last row instead.
		return new View(context);
	}

	public void onPullDown(int percent) {
		header.onPullDown(percent);
	}

	public void onRefresh() {
		header.onRefreshing();
		// Resetting to page 0 before requesting makes the reply for page 0 acceptable, and that
		// reply clears the old list.
		pageIndex = 0;
		total = 0;
		requestPage();
	}

	public void onReversed() {
		header.onReversed();
	}

	public Object getItem(int position) {
		// Position 0 is the game row, so position 1 maps to the first held video.
		return items.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		int size = items == null? 0: items.size();
		// For example, with 20 videos held and a total of 35 there are 1 + 20 + 1 = 22 rows.
		return 1 + size + (total > size? 1: 0);
	}

	public int getViewTypeCount() {
		return 3;
	}

	public int getItemViewType(int position) {
		// In the 20-of-35 example, position 0 is the game row, 1 to 20 are videos and 21 is
		// load-more.
		if (position == 0) {
			return 0;
		} else if (position > items.size()) {
			return 2;
		} else {
			return 1;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0: {
			convertView = getGameInfoView(convertView, parent);
		} break;

		case 1: {
			convertView = getVideoItemView(position, convertView, parent);
		} break;

		case 2: {
			convertView = getLoadMoreView(convertView, parent);
		} break;
		}

		return convertView;
	}

	private View getGameInfoView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecGameInfoPort(context);
		}
		bindGameInfo((SrecGameInfoPort) convertView, parent);
		return convertView;
	}

	private void bindGameInfo(SrecGameInfoPort gameInfo, ViewGroup parent)  {
		// Every bind shows the install button and sets its listener, size and cover again,
		// including on a recycled view.
		gameInfo.installButton.setVisibility(View.VISIBLE);
		gameInfo.installButton.setOnClickListener(onGameClick);

		gameInfo.coverView.getLayoutParams().width = coverSize;
		gameInfo.coverView.getLayoutParams().height = coverSize;
		gameInfo.coverView.setRound(coverRadius);
		gameInfo.coverView.execute(coverUrl, 0);

		gameInfo.nameView.setText(gameName);
	}

	private View getVideoItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecVideoListItemPort(context);
		}
		bindVideoItem(position, (SrecVideoListItemPort) convertView, parent);
		return convertView;
	}

	private void bindVideoItem(int position, SrecVideoListItemPort ctrlItem, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
		// The row is tagged with its map so a tap on the row itself can find its data.
		ctrlItem.setTag(item);

		ctrlItem.avatarView.setRound(avatarRadius);
		int defAvatar = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		ctrlItem.avatarView.execute((String) item.get("avatar"), defAvatar);
		// Child views are tagged with their row so handleItemClick can get back to the row and its
		// map.
		ctrlItem.avatarView.setTag(ctrlItem);
		ctrlItem.avatarView.setOnClickListener(onItemClick);

		ctrlItem.nicknameView.setText(((String) item.get("nickname")));

		// Unboxing needs createat to be a Long and length to be an Integer; a missing key or
		// another type throws.
		long createTime = (Long) item.get("createat");
		ctrlItem.timeView.setText(MilaLiaApi.getTimeAgoText(createTime));

		int defPoster = ResHelper.getBitmapRes(context, "srec_dialog_bg");
		// The poster fills the screen width at a fixed 202 dip height and is cropped around its
		// center.
		ctrlItem.posterView.getLayoutParams().width = ResHelper.getScreenWidth(context);
		ctrlItem.posterView.getLayoutParams().height = posterHeight;
		ctrlItem.posterView.setScaleToCropCenter(true);
		// String.valueOf turns a missing poster into the text "null" rather than null.
		ctrlItem.posterView.execute(String.valueOf(item.get("poster")), defPoster);
		ctrlItem.posterView.setTag(ctrlItem);
		ctrlItem.posterView.setOnClickListener(onItemClick);

		int duration = (Integer) item.get("length");
		ctrlItem.durationView.setText(MilaLiaApi.formatTime(duration));

		ctrlItem.titleView.setText((String) item.get("title"));

		// liked counts whether it is stored as Boolean true or as the text "true" in any case,
		// such as "TRUE".
		boolean isLiked = "true".equals(String.valueOf(item.get("liked")).toLowerCase());
		ctrlItem.likeButton.setBackgroundResource(ResHelper.getBitmapRes(context,
				isLiked? "srec_like_liked_back": "srec_like_back"));
		// Only rows that are not liked get the like listener set here.
		if (!isLiked) {
			ctrlItem.likeButton.setOnClickListener(onItemClick);
		}
		ctrlItem.likeButton.setTag(ctrlItem);

		ctrlItem.likeIcon.setBackgroundResource(ResHelper.getBitmapRes(context,
				isLiked? "srec_like": "srec_dislike"));
		ctrlItem.likeCountView.setText(String.valueOf(item.get("likes")));
		ctrlItem.likeCountView.setTextColor(isLiked? 0xffffffff: 0xffbac0c3);

		ctrlItem.commentCountView.setText(String.valueOf(item.get("comments")));

		ctrlItem.viewCountView.setText(String.valueOf(item.get("views")));

		// INVISIBLE hides the more button but keeps its space in the layout.
		ctrlItem.moreButton.setVisibility(View.INVISIBLE);
	}

	private View getLoadMoreView(View convertView, ViewGroup parent) {
		TextView tvLoadMore;
		if (convertView == null) {
			tvLoadMore = new TextView(context);
			convertView = tvLoadMore;
			tvLoadMore.setGravity(Gravity.CENTER);
			// The listener is attached once at creation, and recycled load-more rows keep it.
			tvLoadMore.setOnClickListener(onLoadMoreClick);
		} else {
			tvLoadMore = (TextView) convertView;
		}

		// When every video is held, the row has no text and no minimum height.
		if (total <= items.size()) {
			// 不需要加载下一页
			tvLoadMore.setText("");
			tvLoadMore.setMinHeight(0);
		} else {
			// 需要加载下一页
			tvLoadMore.setText(ResHelper.getStringRes(context, "srec_click_for_next_page"));
			tvLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDip(14));
			tvLoadMore.setMinHeight(scaleDip(48));
		}

		return convertView;
	}

	private void handleActivityResult(HashMap<String, Object> data) {
		// Only the String "true" under "changed" counts; a null result or a Boolean value under
		// that key compares as unchanged.
		boolean changed = data == null? false: "true".equals(data.get("changed"));

		if (changed) {
			// Starts a pull down so the list reloads after the opened page reports a change.
			getParent().performPullingDown(true);
		}
	}
}
