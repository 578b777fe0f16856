/*
 * Feeds a pull-to-refresh list whose row 0 is a banner carousel, followed by video rows loaded 20
 * per page from the server, and, while the server reports more videos than are loaded, a final row
 * that loads the next page when tapped. Pulling down, or a detail page returning "changed", resets
 * paging and reloads page 0; each response is ignored unless its page index is the one awaited.
 * The carousel is built when row 0 first gets a view and then fetches its slides, and touches over
 * it neither start a refresh nor scroll the list. Video rows use a normal or compact layout fixed
 * at construction, and all clicks go through one onClick that walks tags back to the row data.
 * setActivity must be called before the carousel loads, since slide requests and detail pages read
 * the activity.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.SingleInstanceActivity;
import cn.milalia.gui.activities.UploadActivity;
import cn.milalia.gui.activities.port.VideoDetailPage;
import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.gui.PullToRequestListAdapter;
import com.mob.tools.gui.PullToRequestView;
import com.mob.tools.gui.ScrollableListView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** 视频列表项数据适配器 */
public class VideoListAdapter2 extends PullToRequestListAdapter
		implements OnClickListener, FAUser {
	private FakeActivity activity;
	private SrecGallery gallery;
	private SrecPullToRefreshHeader header;
	/**
	 * canPullDown is true only when the last touch lay below the carousel; galleryPaused
	 * suppresses slide-shown reports.
	 */
	private boolean canPullDown, galleryPaused;
	private ArrayList<HashMap<String, Object>> items;
	/**
	 * pageIndex is the next page to request and total the server's count of all videos of the list
	 * type; total above the loaded count adds the load-more row.
	 */
	private int pageIndex, posterHeight, total;
	private int listType;
	/**
	 * Set once from OrientationActivity.getOrientation2(); any value other than 1 binds compact
	 * rows.
	 */
	private int layoutMode; // 1:normal; 2:compact
	private int avatarRadius, compactPosterWidth, compactPosterHeight;
	private int itemPadding;
	
	private Context context;
	
	public VideoListAdapter2(PullToRequestView parent) {
		super(parent);
		context = parent.getContext();
		layoutMode = OrientationActivity.getOrientation2();
		
		// A blank divider 8 dip high leaves gaps between rows, and the bottom padding leaves a gap
		// after the last one.
		setDivider(new ColorDrawable());
		setDividerHeight(GuiHelper.scaleDip(8));
		items = new ArrayList<HashMap<String,Object>>();
		posterHeight = GuiHelper.scaleDip(202);
		
		avatarRadius = GuiHelper.scaleDip(7);
		compactPosterWidth = GuiHelper.scaleDip(188);
		compactPosterHeight = GuiHelper.scaleDip(113);
		itemPadding = GuiHelper.scaleDip(5);
		getListView().setPadding(0, 0, 0, itemPadding);
	}
	
	protected ScrollableListView onNewListView(Context context) {
		return new ScrollableListView(context) {
			// Every touch records whether it lies below the carousel; while the list is at its top
			// and the touch is above the carousel's bottom, the list declines to intercept so the
			// carousel keeps the gesture.
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				updatePullDownReady(ev.getY());
				if (getFirstVisiblePosition() == 0) {
					if (gallery != null && ev.getY() < gallery.getBottom()) {
						return false;
					}
				}
				return super.onInterceptTouchEvent(ev);
			}
		};
	}
	
	
	public HashMap<String, Object> getItemData(int position) {
		// Position 0 is the carousel, so list position n maps to items index n - 1; neither
		// position 0 nor the load-more row is valid here.
		return items.get(-- position);
	}
	
	public int getCount() {
		// Loaded items, plus one load-more row while total exceeds them, plus the carousel: 20
		// loaded of 45 gives 22 rows, 45 of 45 gives 46.
		int count = items == null ? 0 : items.size();
		if (total > count) {
			count ++;
		}
		count ++; // the first item is gallery
		return count;
	}
	
	public Object getItem(int position) {
		return getItemData(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public int getViewTypeCount() {
		return 3;
	}
	
	public int getItemViewType(int position) {
		// Type 0 is the carousel, 1 the video rows at positions 1 to items.size(), 2 the load-more
		// row after them; the three match getViewTypeCount so each type recycles only its own
		// views.
		if (position == 0) {
			return 0;
		} else if (position <= items.size()) {
			return 1;
		} else {
			return 2;
		}
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case 0: {
			return getGalleryView(convertView, parent);
		}
			
		case 1: {
			return getVideoItemView(position, convertView, parent);
		}
		
		case 2: {
			return getLoadMoreView(convertView, parent);
		}
		}
		return convertView;
	}
	
	/** 获取轮播图库视图 */
	private View getGalleryView(View convertView, ViewGroup parent) {
		View v = convertView;
		// The carousel is built and its slides requested only when no view is recycled; the
		// gallery field holds the latest one, which touch handling and pause, resume and stop use.
		if (v == null) {
			gallery = new SrecGallery(context);
			v = gallery;
			if (layoutMode == 2) {
				gallery.setPadding(itemPadding, itemPadding, itemPadding, 0);
			}
			
			loadBanners();
		}
		return v;
	}
	
	/** 下载轮播图片列表 */
	private void loadBanners() {
		RequestCallback<ArrayList<HashMap<String, Object>>> callback
				= new RequestCallback<ArrayList<HashMap<String, Object>>>() {
			public void onSuccess(final ArrayList<HashMap<String, Object>> banners) {
				// With no slides the carousel is left without an adapter.
				if (banners == null || banners.size() <= 0) {
					return;
				}

				// must more than 1 slides
				if (banners.size() == 1) {
					banners.addAll(banners);
				}

				final LinearLayout.LayoutParams params;
				// Slide size follows the carousel's current width: portrait uses a 640:360 ratio,
				// so width 1080 gives height 607; landscape takes 10 dip off the width and uses
				// 960:320 plus 5 dip.
				if (activity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					int h = gallery.getWidth() * 360 / 640;
					params = new LinearLayout.LayoutParams(gallery.getWidth(), h);
				} else {
					int w = gallery.getWidth();
					w -= GuiHelper.scaleDip(10);
					int h = w * 320 / 960 + GuiHelper.scaleDip(5);
					params = new LinearLayout.LayoutParams(w, h);
				}

				// Slides flip every 3000 ms.
				gallery.setFlipInterval(3000);
				gallery.setAdapter(new SrecGallery.GalleryAdapter(gallery) {
					public int getCount() {
						return banners.size();
					}
					
					public HashMap<String, Object> getItemData(int position) {
						return banners.get(position);
					}

					public Object getItem(int position) {
						return getItemData(position);
					}

					public long getItemId(int position) {
						return position;
					}
					
					public View getView(int position, View convertView, ViewGroup parent) {
						View v = convertView;
						if (v == null) {
							// New slide views share one params object; each slide's data map rides
							// on its tag for the click and shown callbacks.
							AsyncImageView aiv = new AsyncImageView(VideoListAdapter2.this.getContext());
							v = aiv;
							aiv.setScaleToCropCenter(true);
							aiv.setLayoutParams(params);
						}

						HashMap<String, Object> d = getItemData(position);
						AsyncImageView aiv = (AsyncImageView) v;
						aiv.setTag(d);
						aiv.execute((String) d.get("img"), 0);
						return v;
					}
					
					public void onItemClick(View slide) {
						// Opens the slide's "url" with a view intent and reports the click with
						// its "bannerid"; a missing url or no app to open it ends in the catch and
						// is logged.
						try {
							HashMap<String, Object> data = (HashMap<String, Object>) slide.getTag();
							Intent in = new Intent();
							in.setAction(Intent.ACTION_VIEW);
							in.setData(Uri.parse((String) data.get("url")));
							slide.getContext().startActivity(in);

							MilaLiaApi.reportSlideClicked((String) data.get("bannerid"), null);
						} catch(Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
					}
					
					public void onItemShown(View slide) {
						try {
							HashMap<String, Object> data = (HashMap<String, Object>) slide.getTag();
							String id = (String) data.get("bannerid");
							// Shown reports are skipped while pauseGallery is in effect.
							if (!galleryPaused) {
								MilaLiaApi.reportSlideShown(id, null);
							}
						} catch(Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
					}
				});
			}
		};
		
		// Slide set 1 is requested in portrait and 2 otherwise, matching the two size rules above.
		int type = activity.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
		MilaLiaApi.getSlides(type, callback);
	}
	
	/** 获取视频项视图 */
	private View getVideoItemView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = new SrecVideoListItemPort(context);
		}
		if (layoutMode == 1) {
			bindVideoItem(position, (SrecVideoListItemPort) v, parent);
		} else {
			bindCompactVideoItem(position, (SrecVideoListItemPort) v, parent);
		}
		return v;
	}
	
	/** 绑定普通视图 */
	private void bindVideoItem(int pos, final SrecVideoListItemPort view, ViewGroup parent) {
		// Normal layout: the poster spans the screen width at 202 dip, and the avatar, poster and
		// like button each carry the row as tag.
		final HashMap<String, Object> data = getItemData(pos);
		view.setTag(data);
		
		view.avatar.setRound(avatarRadius);
		int defaultAvatarRes = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		view.avatar.execute((String) data.get("avatar"), defaultAvatarRes);
		
		view.avatar.setTag(view);
		view.avatar.setOnClickListener(this);
		
		view.nickname.setText((String) data.get("nickname"));
		// "createat" must be a Long and "length" an Integer in the map; a missing or differently
		// typed value throws on the cast or unboxing.
		view.time.setText(MilaLiaApi.getTimeAgoText((Long) data.get("createat")));
		
		int defaultPosterRes = ResHelper.getBitmapRes(context, "srec_dialog_bg");
		view.poster.getLayoutParams().width = ResHelper.getScreenWidth(context);
		view.poster.getLayoutParams().height = posterHeight;
		view.poster.setScaleToCropCenter(true);
		view.poster.execute((String) data.get("poster"), defaultPosterRes);
		view.poster.setTag(view);
		view.poster.setOnClickListener(this);
		
		int length = (Integer) data.get("length");
		view.duration.setText(MilaLiaApi.formatTime(length));
		
		view.title.setText((String) data.get("title"));
		
		// "liked" may be a Boolean or a string; comparing its lowercased text counts true, "true"
		// and "TRUE" alike.
		boolean liked = "true".equals(String.valueOf(data.get("liked")).toLowerCase());
		
		String likeBackgroundRes = liked ? "srec_like_liked_back" : "srec_like_back";
		view.likeButton.setBackgroundResource(ResHelper.getBitmapRes(context, likeBackgroundRes));
		// Only unliked rows get the like listener, but a recycled row keeps any listener it had,
		// which is why onClick checks "liked" again.
		if (!liked) {
			view.likeButton.setOnClickListener(this);
		}
		view.likeButton.setTag(view);
		
		String likeIconRes = liked ? "srec_like" : "srec_dislike";
		view.likeIcon.setBackgroundResource(ResHelper.getBitmapRes(context, likeIconRes));
		view.likes.setText(String.valueOf(data.get("likes")));
		// Counts are white when liked and grey otherwise.
		view.likes.setTextColor(liked ? 0xFFffffff : 0xFFBAC0C3);
		view.comments.setText(String.valueOf(data.get("comments")));
		view.views.setText(String.valueOf(data.get("views")));
		view.extraView.setVisibility(View.INVISIBLE);
	}
	
	/** 绑定紧缩视图 */
	private void bindCompactVideoItem(int pos, final SrecVideoListItemPort view, ViewGroup parent) {
		// Compact layout: the whole row is clickable and is tagged with the data itself, while in
		// the normal layout the data sits on the row and children point to the row.
		final HashMap<String, Object> data = getItemData(pos);
		view.setTag(data);
		view.setOnClickListener(this);
		
		view.avatar.setRound(avatarRadius);
		int defaultAvatarRes = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		view.avatar.execute((String) data.get("avatar"), defaultAvatarRes);
		view.avatar.setTag(view);
		view.avatar.setOnClickListener(this);
		
		view.time.setText(MilaLiaApi.getTimeAgoText((Long) data.get("createat")));
		
		int defaultPosterRes = ResHelper.getBitmapRes(context, "srec_dialog_bg");
		view.poster.getLayoutParams().width = compactPosterWidth;
		view.poster.getLayoutParams().height = compactPosterHeight;
		view.poster.setScaleToCropCenter(true);
		view.poster.setRound(itemPadding, 0, 0, itemPadding);
		view.poster.execute((String) data.get("poster"), defaultPosterRes);
		view.poster.setTag(view);
		view.poster.setOnClickListener(this);
		
		int length = (Integer) data.get("length");
		view.duration.setText(MilaLiaApi.formatTime(length));
		
		view.title.setText((String) data.get("title"));
		
		view.likes.setText(String.valueOf(data.get("likes")));
		view.comments.setText(String.valueOf(data.get("comments")));
		view.views.setText(String.valueOf(data.get("views")));
	}
	
	/** 获取加载更多按钮视图 */
	private View getLoadMoreView(View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// The load-more view is never tagged, which is how onClick tells it apart.
			v = new TextView(context);
			TextView tv = (TextView) v;
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(this);
		}
		
		// Once every item is loaded the row stays but is emptied and collapsed to zero minimum
		// height.
		if (total <= items.size()) {
			((TextView) v).setText("");
			((TextView) v).setMinHeight(0);
		} else {
			((TextView) v).setText(ResHelper.getStringRes(context, "srec_click_for_next_page"));
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(14));
			((TextView) v).setMinHeight(GuiHelper.scaleDip(48));
		}
		return v;
	}

	public void onClick(View v) {
		// An untagged view is the load-more row; a compact row carries its data, and every other
		// clickable view carries its row, whose tag is the data.
		Object tag = v.getTag();
		if (tag == null) {
			// 点击加载更多数据
			loadPage();
		} else {
			SrecVideoListItemPort view;
			HashMap<String, Object> data;
			if (v instanceof SrecVideoListItemPort) {
				view = (SrecVideoListItemPort) v;
				data = (HashMap<String, Object>) tag;
			} else {
				view = (SrecVideoListItemPort) tag;
				data = (HashMap<String, Object>) view.getTag();
			}
			if (v.equals(view.avatar)) {
				String userId = (String) data.get("userid");
				SingleInstanceActivity page = new SingleInstanceActivity();
				// The activity given through setActivity has to be an UploadActivity here, or the
				// cast throws.
				page.setBackground(((UploadActivity) activity).getBackground());
				page.setTitle(userId);
				page.showForResult(context, null, new FakeActivity() {
					public void onResult(HashMap<String, Object> data) {
						handleResult(data);
					}
				});
			} else if (v.equals(view) || v.equals(view.poster)) {
				String id = (String) data.get("id");
				if (!TextUtils.isEmpty(id)) {
					VideoDetailPage page = new VideoDetailPage();
					page.setBackground(((UploadActivity) activity).getBackground());
					page.setVideoId(id);
					page.showForResult(context, null, new FakeActivity() {
						public void onResult(HashMap<String, Object> data) {
							handleResult(data);
						}
					});
				}
			} else if (v.equals(view.likeButton)) {
				// Stops a second like from a recycled row that kept its listener.
				if ("true".equals(String.valueOf(data.get("liked")).toLowerCase())) {
					return;
				}
				String id = (String) data.get("id");
				if (!TextUtils.isEmpty(id)) {
					RequestCallback<Boolean> callback = new RequestCallback<Boolean>() {
						public void onSuccess(Boolean t) {
							// On success the like is recorded locally: "liked" becomes true and
							// "likes" is the shown count plus one, e.g. "12" gives 13, then the
							// row redraws as liked.
							data.put("liked", true);
							try {
								int likes = ResHelper.parseInt(view.likes.getText().toString());
								data.put("likes", likes + 1);
							} catch(Throwable e) { MilaLiaLog.getLogger().w(e); }
							notifyDataSetChanged();
						}
					};
					// Failures are given the error resource srec_operation_failed.
					callback.setErrorRes("srec_operation_failed");
					MilaLiaApi.likeVideo(id, callback);
				}
			}
		}
	}
	
	/** 处理操作结果 */
	private void handleResult(HashMap<String, Object> data) {
		// Only the string "true" under "changed" triggers a reload; a Boolean true does not equal
		// it.
		if (data != null && "true".equals(data.get("changed"))) {
			getParent().performPullingDown(true);
		}
	}
	
	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}
	
	public void setListType(int listType) {
		// A new list type resets paging so the next load starts at page 0; setting the same type
		// keeps the current pages.
		if (this.listType != listType) {
			this.listType = listType;
			this.pageIndex = 0;
			this.total = 0;
		}
	}
	
	public void updatePullDownReady(float y) {
		if (gallery != null) {
			// Without a carousel a pull-down is never ready.
			canPullDown = y > gallery.getBottom();
		} else {
			canPullDown = false;
		}
	}
	
	public boolean isPullDownReady() {
		return canPullDown && super.isPullDownReady();
	}
	
	public View getHeaderView() {
		// A new header is made on each call; onPullDown, onRefresh and onReversed forward to the
		// latest one.
		header = new SrecPullToRefreshHeader(context);
		return header;
	}
	
	public View getFooterView() {
		return new View(context);
	}
	
	public void onPullDown(int height) {
		header.onPullDown(height);
	}

	public void onRefresh() {
		header.onRefreshing();
		// Old rows stay until the page-0 response arrives and clears them in loadPage.
		pageIndex = 0;
		total = 0;
		loadPage();
	}
	
	public void onReversed() {
		header.onReversed();
	}
	
	public void pauseGallery() {
		galleryPaused = true;
	}
	
	public void resumeGallery() {
		if (gallery != null) {
			gallery.resume();
		}
		galleryPaused = false;
	}
	
	public void stopGallery() {
		if (gallery != null) {
			gallery.stop();
		}
	}
	
	private void loadPage() {
		RequestCallback<HashMap<String, Object>> callback = new RequestCallback<HashMap<String,Object>>() {
			public void onSuccess(HashMap<String, Object> data) {
				// Responses for any page other than the awaited one are dropped, e.g. a late
				// page-2 reply after a refresh reset pageIndex to 0.
				int pageIndex = (Integer) data.get("pageindex");
				if (pageIndex != VideoListAdapter2.this.pageIndex) {
					return;
				}
				if (pageIndex == 0) {
					// Page 0 replaces the list; later pages append to it.
					items.clear();
				}
				VideoListAdapter2.this.pageIndex = pageIndex + 1;
				total = (Integer) data.get("total");
				
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String,Object>>) data.get("list");
				// A missing list counts as empty, but pageIndex and total still advance.
				if (list == null) {
					list = new ArrayList<HashMap<String,Object>>();
				}
				VideoListAdapter2.this.items.addAll(list);
				VideoListAdapter2.this.notifyDataSetChanged();
			}
			
			public void onFinish() {
				// Ends the parent's pull state when the request finishes.
				getParent().stopPulling();
			}
		};
		// Requests 20 videos of the current list type from the awaited page.
		MilaLiaApi.getAppVideos(null, pageIndex, 20, listType, callback);
	}
	
}
