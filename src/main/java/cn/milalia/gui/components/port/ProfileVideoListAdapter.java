/*
 * Backs a pull-to-refresh list in which row 0 is the signed-in user's profile header, the next
 * rows are that user's uploaded videos, and a last row, when more remain, loads the next page. A
 * pull-down refresh first fetches the profile, stores it with ConfigStore and rebinds the header,
 * then requests page 0 of the videos. Each page reply is appended to items, and pageIndex and
 * totalVideos track what has been loaded. Taps on a video row open its detail page, like it, share
 * it or delete it. Each path updates items and then calls notifyDataSetChanged to redraw.
 */
package cn.milalia.gui.components.port;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.ActionSheetActivity;
import cn.milalia.gui.activities.KeyHandlerActivity;
import cn.milalia.gui.activities.TipsActivity;
import cn.milalia.gui.activities.UploadActivity;
import cn.milalia.gui.activities.port.VideoDetailPage;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.port.SrecProfileMyPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;
import cn.milalia.uploader.biz.LocalVideoStore;
import cn.milalia.uploader.biz.RequestCallback;
import cn.milalia.core.gui.share.ShareSdkHelper;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.PullToRequestListAdapter;
import com.mob.tools.gui.PullToRequestView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** 云空间的视频列表 */
public class ProfileVideoListAdapter extends PullToRequestListAdapter
		implements FAUser {
	/**
	 * Video maps in display order; adapter position p shows items.get(p - 1), because position 0
	 * is the profile header.
	 */
	private ArrayList<HashMap<String, Object>> items;
	private Context context;
	private FakeActivity activity;
	/**
	 * Created in getProfileView; bindProfileHeader and cropBitmap dereference it, so the header
	 * row must have been built first.
	 */
	private SrecProfileMyPort profileHeader;
	private SrecPullToRefreshHeader refreshHeader;
	/**
	 * Page number that loadNextPage will request next, and the only page whose reply it accepts;
	 * refresh and sign-out reset it to 0.
	 */
	private int pageIndex;
	private int avatarRadius;
	private int posterHeight;
	private int headerRoundRadius;
	private int listPaddingBottom;
	/**
	 * Server-reported total of the user's videos; while it exceeds items.size() the list shows a
	 * next-page row.
	 */
	private int totalVideos;
	/**
	 * Local video count seen at the last header bind, compared with the action sheet's result to
	 * decide whether to rebind.
	 */
	private int videoCount;
	private View.OnClickListener headerClickListener;
	private View.OnClickListener nextPageClickListener;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener deleteClickListener;
	/**
	 * Computed once in the constructor; any failure while listing platforms counts as no
	 * platforms, which hides the share buttons.
	 */
	private boolean hasSharePlatforms;

	public ProfileVideoListAdapter(PullToRequestView adapter) {
		super(adapter);
        context = adapter.getContext();
		// An empty ColorDrawable draws nothing, so the 8dp gaps between rows stay see-through.
		setDivider(new ColorDrawable());
		setDividerHeight(GuiHelper.scaleDip(8));
		items = new ArrayList<HashMap<String,Object>>();

		// Poster height is 200dp plus 2dp.
		posterHeight = GuiHelper.scaleDip(200 + 2);
        avatarRadius = GuiHelper.scaleDip(7);
		listPaddingBottom = GuiHelper.scaleDip(5);
		headerRoundRadius = GuiHelper.scaleDip(40);
		getListView().setPadding(0, 0, 0, listPaddingBottom);
		try {
			ShareSdkHelper.Platform[] platList =
					new ShareSdkHelper().getPlatforms();
			hasSharePlatforms = (platList != null && platList.length > 0);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			hasSharePlatforms = false;
		}

		headerClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				onHeaderClick(v);
			}
		};

		itemClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				onItemClick(v);
			}
		};

		nextPageClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				onNextPageClick(v);
			}
		};

		// Delete taps go through the same onItemClick dispatch as the other buttons, which tells
		// the buttons apart by identity.
		deleteClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				onItemClick(v);
			}
		};
	}

	/**
	 * Both branches cast activity to UploadActivity, so setActivity must have been given one
	 * before any header tap.
	 */
	private void onHeaderClick(View v) {
		if (v.equals(profileHeader.userPanel)) {
			TipsActivity a = new TipsActivity();
			a.setBackground(((UploadActivity) activity).getBackground());
			a.showForResult(context, null, new FakeActivity() {
				@SuppressWarnings("unchecked")
				public void onResult(HashMap<String, Object> data) {
					onProfileEdited(data);
				}
			});
		} else if (v.equals(profileHeader.localVideoPanel)) {
			ActionSheetActivity a = new ActionSheetActivity();
			a.setBackground(((UploadActivity) activity).getBackground());
			a.showForResult(context, null, new FakeActivity() {
				@SuppressWarnings("unchecked")
				public void onResult(HashMap<String, Object> data) {
					// The action sheet reports the local video count; the header is rebound only
					// when it differs from the count shown now.
					int videos = (Integer) data.get("videos");
					if (videoCount != videos) {
						updateProfileHeader();
					}
				}
			});
		}
	}

	private void updateProfileHeader() {
		ConfigStore cs = ConfigStore.getInstance();
		HashMap<String, Object> user = cs.getSignInUser();
		if (user != null) {
			bindProfileHeader(user);
		}
	}

	/**
	 * Buttons and the poster are tagged with their row view, whose own tag is the data map;
	 * otherwise v is taken as the row view itself, tagged with the map.
	 */
	private void onItemClick(View v) {
		HashMap<String, Object> data;
		Object tag = v.getTag();
		SrecVideoListItemPort item;
		if (tag instanceof SrecVideoListItemPort) {
			item = (SrecVideoListItemPort) tag;
			data = (HashMap<String, Object>) item.getTag();
		} else {
			item = (SrecVideoListItemPort) v;
			data = (HashMap<String, Object>) tag;
		}

		if (v.equals(item) || v.equals(item.ivPoster)) {
			String id = (String) data.get("id");
			if (!TextUtils.isEmpty(id)) {
				VideoDetailPage a = new VideoDetailPage();
				a.setBackground(((UploadActivity) activity).getBackground());
				a.setVideoId(id);
				a.showForResult(context, null, new FakeActivity() {
					@SuppressWarnings("unchecked")
					public void onResult(HashMap<String, Object> data) {
						onProfileEdited(data);
					}
				});
			}
		} else if (v.equals(item.btnLike)) {
			String id = (String) data.get("id");
			// Already-liked videos are skipped, even though a recycled row may still have a like
			// listener attached.
			if (!TextUtils.isEmpty(id) && !((Boolean) data.get("liked"))) {
				RequestCallback cb = new RequestCallback() {
					public void onSuccess(Object res) {
						data.put("liked", true);
						try {
							// The new count comes from the number on screen, so a row showing "12"
							// stores 13 before the redraw.
							int likes = ResHelper.parseInt(item.tvLikes
									.getText().toString());
							data.put("likes", likes + 1);
						} catch (Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
						ProfileVideoListAdapter.this.
								notifyDataSetChanged();
					}
				};
				cb.setErrorRes("srec_operation_failed");
				MilaLiaApi.likeVideo(id, cb);
			}
		} else if (v.equals(item.btnShare)) {
			shareVideo(data);
		} else if (v.equals(item.btnDelete)) {
			// The position string was written into the map by bindVideoItem and is used to find
			// the entry to remove after deletion.
			confirmDelete((String) data.get("id"),
					(String) data.get("position"));
		}
	}

	private void shareVideo(final HashMap<String, Object> data) {
		try {
			ShareSdkHelper.OneKeyShareWrapper os = new ShareSdkHelper.OneKeyShareWrapper();
			int strId = ResHelper.getStringRes(context, "srec_share_a_video_clip");
			os.setTitle(context.getString(strId));
			final String shareUrl = String.valueOf(data.get("shareurl"));
			final String text = data.get("title") + " " + shareUrl;
			os.setText(text);
			os.setTitleUrl(shareUrl);
			os.setUrl(shareUrl);
			os.setSiteUrl(shareUrl);
			String poster = String.valueOf(data.get("poster"));
			// A poster ending in _1, _2 or _3 .jpg is rewritten by replacing its last six
			// characters; for example "abc_2.jpg" becomes "abc_0_b.jpg".
			if (poster.endsWith("_1.jpg") || poster.endsWith("_2.jpg")
					|| poster.endsWith("_3.jpg")) {
				poster = poster.substring(0, poster.length() - 6) + "_0_b.jpg";
			}
			os.setImageUrl(poster);
			// The final copy lets the anonymous listener read the possibly rewritten poster URL.
			final String imagePath = poster;
			os.setCallback(new ShareSdkHelper.ShareListener() {
				public void onError(ShareSdkHelper.Platform platform, int action, Throwable t) {
					super.onError(platform, action, t);
					MilaLiaLog.getLogger().w(t);
					int strId = ResHelper.getStringRes(context, "srec_share_failed");
					Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
				}

				public void onComplete(final ShareSdkHelper.Platform platform, int action,
						final HashMap<String, Object> params) {
					int strId = ResHelper.getStringRes(context, "srec_share_success");
					Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
					try {
						String videoId = null;
						// The video id is the text after the last '/' of the share URL, so a URL
						// ending in "/abc" gives "abc"; with no slash or an empty URL it stays
						// null.
						int lastIndex = TextUtils.isEmpty(shareUrl) ? -1 : shareUrl.lastIndexOf('/');
						if (lastIndex > -1) {
							videoId = shareUrl.substring(lastIndex + 1);
						}
						String userId = platform.getDb().getUserId();
						ShareSdkHelper.ShareParamsWrapper sp = new ShareSdkHelper.ShareParamsWrapper();
						sp.setShareType(6);
						int titleId = ResHelper.getStringRes(context, "srec_share_a_video_clip");
						sp.setTitle(context.getString(titleId));
						sp.setText(text);
						sp.setTitleUrl(shareUrl);
						sp.setUrl(shareUrl);
						sp.setSiteUrl(shareUrl);
						sp.setImagePath(imagePath);
						String content = sp.toString();
						MilaLiaApi.reportShare(videoId, userId, new ShareSdkHelper().getPlatformId(
								platform.getName()), content, null);
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}
				}

				public void onCancel(ShareSdkHelper.Platform platform, int action) {
					int strId = ResHelper.getStringRes(context, "srec_share_cancel");
					Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
				}
			});
			os.show(context);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			int strId = ResHelper.getStringRes(context, "srec_share_failed");
			Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
		}
	}

	private void confirmDelete(final String id, final String position) {
		int titleId = ResHelper.getStringRes(context, "srec_info_tip");
		int msgId = ResHelper.getStringRes(context, "srec_del_video_tip");
		int okId = ResHelper.getStringRes(context, "srec_yes");
		int cancelId = ResHelper.getStringRes(context, "srec_cancel");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleId).setMessage(msgId).setNegativeButton(cancelId,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(okId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteVideo(id, position);
			}
		}).create().show();
	}

	/**
	 * An empty id does nothing. Otherwise a progress dialog blocks the screen until either
	 * callback dismisses it.
	 */
	private void deleteVideo(final String id, final String position) {
		if (!TextUtils.isEmpty(id)) {
			final Dialog dlg = GuiHelper.createProgressDialog(context);
			RequestCallback cb = new RequestCallback() {
				public void onSuccess(Object data) {
					if (items != null) {
						// Position counts the header row, so position "3" removes items index 2.
						items.remove(Integer.parseInt(position) - 1);
					}
					ProfileVideoListAdapter.this.notifyDataSetChanged();
					dlg.dismiss();
				}

				public void onFailure(Throwable t) {
					dlg.dismiss();
				}
			};
			dlg.show();
			cb.setErrorRes("srec_operation_failed");
			MilaLiaApi.deleteVideo(id, cb);
		}
	}

	private void onNextPageClick(View v) {
		loadNextPage();
	}

	/**
	 * Requests 20 videos for pageIndex. A reply whose page differs from pageIndex is dropped, so
	 * replies from before a refresh or sign-out cannot mix into the list.
	 */
	private void loadNextPage() {
		RequestCallback cb = new RequestCallback() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object res) {
				HashMap<String, Object> res1 = (HashMap<String, Object>) res;
				int page = (Integer) res1.get("pageindex");
				if (page == pageIndex) {
					// Page 0 is a fresh load, so the old list is cleared here, when the reply
					// arrives, rather than when the refresh starts.
					if (page == 0) {
						items.clear();
					}

					pageIndex = page + 1;
					totalVideos = (Integer) res1.get("total");

					// Keeps the stored user's video count in step with the list total and rebinds
					// the header when it changes; a missing user or count is only logged.
					try {
						ConfigStore cs = ConfigStore.getInstance();
						HashMap<String, Object> user = cs.getSignInUser();
						int videos = (Integer) user.get("videos");
						if (videos != totalVideos) {
							user.put("videos", totalVideos);
							cs.setSignInUser(user);
							updateProfileHeader();
						}
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}

					ArrayList<HashMap<String, Object>> list =
							(ArrayList<HashMap<String, Object>>) res1.get("list");
					// A reply without a list still advances pageIndex and updates the total, and
					// adds no rows.
					if (list == null) {
						list = new ArrayList<HashMap<String, Object>>();
					}
					items.addAll(list);
					ProfileVideoListAdapter.this.notifyDataSetChanged();
				}
			}
		};
		MilaLiaApi.getUserVideos(null, pageIndex, 20, cb);
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public View getHeaderView() {
		refreshHeader = new SrecPullToRefreshHeader(context);
		return refreshHeader;
	}

	public View getFooterView() {
		return new View(context);
	}

	/**
	 * onPullDown, onRefresh and onReversed all use refreshHeader, which exists only after
	 * getHeaderView has been called.
	 */
	public void onPullDown(int percent) {
		refreshHeader.onPullDown(percent);
	}

	/**
	 * Resetting pageIndex to 0 before the profile request makes the following loadNextPage fetch
	 * the first page and clear the list.
	 */
	public void onRefresh() {
		refreshHeader.onRefreshing();
		pageIndex = 0;
		totalVideos = 0;
		MilaLiaApi.getProfile(null, new RequestCallback() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object res) {
				// 更新用户的信息
				ConfigStore cs = ConfigStore.getInstance();
				HashMap<String, Object> user = cs.getSignInUser();

				// Server field names differ from the stored ones (followingnum becomes following,
				// videonum becomes videos), so only these five values are copied into the saved
				// user.
				HashMap<String, Object> newData = (HashMap<String, Object>) res;
				user.put("phone", newData.get("phone"));
				user.put("following", newData.get("followingnum"));
				user.put("followers", newData.get("followernum"));
				user.put("videos", newData.get("videonum"));
				user.put("avatar", newData.get("avatar"));
				cs.setSignInUser(user);

				updateProfileHeader();

				// 加载第一页
				loadNextPage();
			}

			public void onFailure(Throwable t) {
				// On failure the pull is ended here; on success it is left to loadNextPage.
				getParent().stopPulling();
			}
		});
	}

	private void onProfileEdited(HashMap<String, Object> data) {
		if (data == null) {
			return;
		}

		// Comparing String.valueOf against "true" accepts either a Boolean or a String flag, and
		// treats a missing key as false.
		boolean changed = "true".equals(String.valueOf(data.get("changed")));
		if (changed) {
			boolean signout = "true".equals(String.valueOf(data.get("signout")));
			if (signout) {
				pageIndex = 0;
				totalVideos = 0;

				// Signing out cancels any upload, then shows KeyHandlerActivity with the
				// UploadActivity receiving its result; otherwise the list refreshes through a
				// pull-down.
				UploadActivity a = (UploadActivity) activity;
				a.cancelUpload();

				KeyHandlerActivity kha = new KeyHandlerActivity();
				kha.setBackground(a.getBackground());
				kha.showForResult(context, null, a);
			} else {
				getParent().performPullingDown(true);
			}
		}
	}

	public void onReversed() {
		refreshHeader.onReversed();
	}

	private void bindProfileHeader(HashMap<String, Object> user) {
		// 头像
		profileHeader.userPanel.setVisibility(View.VISIBLE);
		profileHeader.userPanel.setOnClickListener(headerClickListener);
		// An 80dp avatar with a 40dp corner radius is drawn as a circle.
		int dp80 = GuiHelper.scaleDip(80);
		profileHeader.ivAvatar.getLayoutParams().width = dp80;
		profileHeader.ivAvatar.getLayoutParams().height = dp80;
		profileHeader.ivAvatar.setRound(headerRoundRadius);
		int iconDef = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		profileHeader.ivAvatar.execute((String) user.get("avatar"), iconDef);

		// 昵称
		profileHeader.tvNickname.setText((String) user.get("nickname"));

		// 本地视频剪影
		videoCount = LocalVideoStore.getLocalVideos().size();
		if (videoCount > 0) {
			profileHeader.localVideoPanel.setVisibility(View.VISIBLE);
			profileHeader.localVideoPanel.setOnClickListener(headerClickListener);

			// 背景
			try {
				// The thumbnail is sized to the background view's width. If that view has no size
				// yet, or there is no latest video, the exception falls through to a plain white
				// background.
				Bitmap bm = LocalVideoStore.getLatestVideo().getThumbnail(profileHeader.localVideoBackground.getWidth());
				BitmapDrawable bd = new BitmapDrawable(context.getResources(), cropBitmap(bm));
				// setBackground exists only from API 16; older versions use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16) {
					profileHeader.localVideoBackground.setBackground(bd);
				} else {
					profileHeader.localVideoBackground.setBackgroundDrawable(bd);
				}
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				profileHeader.localVideoBackground.setBackgroundColor(0xffffffff);
			}

			// 文本
			int res = ResHelper.getPluralsRes(context, "srec_there_are_x_local_videos");
			// The plural form is chosen from videoCount, and the same number fills the format
			// placeholder.
			String format = context.getResources().getQuantityString(res, videoCount);
			profileHeader.tvLocalVideos.setText(String.format(format, videoCount));
		} else {
			profileHeader.localVideoPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws bm at x 0 and centred vertically into a bitmap the size of the background view. A
	 * 400px-high thumbnail in a 300px view is drawn at y -50, cutting 50px from top and bottom; a
	 * shorter one leaves transparent bands.
	 */
	public Bitmap cropBitmap(Bitmap bm) {
		int width = profileHeader.localVideoBackground.getWidth();
		int height = profileHeader.localVideoBackground.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bm, 0, (height - bm.getHeight()) / 2, paint);
		return output;
	}

	/**
	 * Header row, plus loaded videos, plus one next-page row while totalVideos is larger. For
	 * example, 20 items with a total of 45 gives 22 rows.
	 */
	public int getCount() {
		int count = items == null ? 0 : items.size();
		if (totalVideos > count) {
			++count;
		}
		return count + 1;
	}

	public Object getItem(int position) {
		// Position 0 is the header and has no data map.
		if (position > 0) {
			return items.get(position - 1);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 0 is the header, 1 to items.size() are videos, and anything after them is the next-page
	 * row; getViewTypeCount must stay 3 to match.
	 */
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else if (position <= (items == null ? 0 : items.size())) {
			return 1;
		} else {
			return 2;
		}
	}

	public int getViewTypeCount() {
		return 3;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		switch (viewType) {
			case 0: {
				convertView = getProfileView(convertView, parent);
			}
			break;
			case 1: {
				convertView = getVideoView(position, convertView, parent);
			}
			break;
			case 2: {
				convertView = getNextPageView(convertView, parent);
			}
			break;
			default: break;
		}

		return convertView;
	}

	/**
	 * Only a new header view is built and bound. A recycled one is returned as is and later
	 * refreshed through updateProfileHeader.
	 */
	private View getProfileView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			profileHeader = new SrecProfileMyPort(context);
			convertView = profileHeader;
			updateProfileHeader();
		}

		return convertView;
	}

	private View getVideoView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecVideoListItemPort(context, true);
		}
		bindVideoItem(position, (SrecVideoListItemPort) convertView, parent);
		return convertView;
	}

	@SuppressWarnings("unchecked")
	private void bindVideoItem(int position, SrecVideoListItemPort item, ViewGroup parent) {
		HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);
		// The position is stored as a string so confirmDelete can find this entry later; it
		// changes whenever the row is rebound.
		data.put("position", "" + position);
		item.setTag(data);

		// 头像
		item.ivAvatar.setRound(avatarRadius);
		int iconDef = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		item.ivAvatar.execute((String) data.get("avatar"), iconDef);

		// 昵称
		item.tvNickname.setText((String) data.get("nickname"));

		// 上传时间
		long createAt = (Long) data.get("createat");
		item.tvTime.setText(MilaLiaApi.getTimeAgoText(createAt));

		// 海报
		int bgDef = ResHelper.getBitmapRes(context, "srec_dialog_bg");
		item.ivPoster.getLayoutParams().width = ResHelper.getScreenWidth(context);
		item.ivPoster.getLayoutParams().height = posterHeight;
		item.ivPoster.setScaleToCropCenter(true);
		item.ivPoster.execute((String) data.get("poster"), bgDef);
		item.ivPoster.setTag(item);
		item.ivPoster.setOnClickListener(itemClickListener);

		// 视频时长
		int showDol = (Integer) data.get("length");
		item.tvDuration.setText(MilaLiaApi.formatTime(showDol));

		// 视频名称
		item.tvTitle.setText((String) data.get("title"));

		// 点赞按钮
		boolean liked = "true".equals(String.valueOf(data.get("liked")).toLowerCase());
		item.btnLike.setBackgroundResource(ResHelper.getBitmapRes(context,
				liked ? "srec_like_liked_back" : "srec_like_back"));
		if (!liked) {
			item.btnLike.setOnClickListener(itemClickListener);
		}
		item.btnLike.setTag(item);

		// 喜爱
		item.ivLike.setBackgroundResource(ResHelper.getBitmapRes(context,
				liked ? "srec_like" : "srec_dislike"));
		item.tvLikes.setText(String.valueOf(data.get("likes")));
		item.tvLikes.setTextColor(liked ? 0xffffffff : 0xffbac0c3);

		// 评论
		item.tvComments.setText(String.valueOf(data.get("comments")));

		// 观众
		item.tvViews.setText(String.valueOf(data.get("views")));

		// 分享
		item.btnShare.setVisibility(hasSharePlatforms ? View.VISIBLE : View.INVISIBLE);
		item.btnShare.setTag(item);
		item.btnShare.setOnClickListener(itemClickListener);

		// 删除
		if (item.btnDelete != null) {
			item.btnDelete.setTag(item);
			item.btnDelete.setOnClickListener(deleteClickListener);
		}
	}

	private View getNextPageView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView tv1 = new TextView(context);
			convertView = tv1;
			tv1.setGravity(Gravity.CENTER);
			tv1.setOnClickListener(nextPageClickListener);
		}

		TextView tv = (TextView) convertView;
		// Once every video has loaded, the row stays in place with empty text and no minimum
		// height, so it takes almost no space.
		if (totalVideos <= items.size()) {
			tv.setText("");
			tv.setMinHeight(0);
		} else {
			int strId = ResHelper.getStringRes(context, "srec_click_for_next_page");
			tv.setText(strId);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(14));
			tv.setMinHeight(GuiHelper.scaleDip(48));
		}

		return convertView;
	}
}
