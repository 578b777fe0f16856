/*
 * Feeds a landscape profile screen's ViewPager, with each page a 3x3 grid of video cards backed by
 * one growing list of video maps. reload and onScreenChange call loadPage, which requests 18
 * videos per server page; a response is appended only when it answers the page index currently
 * expected, then the page count is recomputed and the pager invalidated. getView builds a grid
 * once per page view and rebinds its nine cells by position. In edit mode, checkboxes record
 * "id-index" keys in selectedKeys; deleteSelected or a card's delete button confirms, then sends
 * delete requests, and a reload follows once every request has finished.
 */
package cn.milalia.gui.components.land;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Vector;

/** 横屏个人主页视频列表适配器(ViewPager的Adapter) */
public class LandVideoGridAdapter extends ViewPagerAdapter implements FAUser {
	private Context context;
	private FakeActivity activity;
	private String userId;
	/**
	 * Gap in pixels between grid cells; half of it also pads each page's sides.
	 */
	private int padding;
	private ArrayList<HashMap<String, Object>> videos;
	/**
	 * Index of the next server page to request; 0 means the list will be replaced rather than
	 * appended.
	 */
	private int pageIndex;
	/**
	 * Video total reported by the server, or the loaded size once a page comes back empty;
	 * onScreenChange compares it with videos.size().
	 */
	private int total;
	private int pageCount;
	private TextView sumView;
	private Dialog loadingDialog;
	private Dialog deleteDialog;
	/**
	 * Entries are "videoId-listIndex" strings; a Vector is used because it is filled from checkbox
	 * callbacks and emptied in the confirm handler.
	 */
	private Vector<String> selectedKeys = new Vector<String>();
	private boolean editMode = false;
	/**
	 * Count of delete requests in the current batch and how many have finished; reload runs once
	 * the finished count reaches the total.
	 */
	private int deleteTotal = 0;
	private int deleteDone = 0;

	public LandVideoGridAdapter(Context context) {
		this.context = context;
		padding = GuiHelper.scaleDip(6);
		videos = new ArrayList<HashMap<String, Object>>();
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	/** 设置用户ID */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** 设置视频数量描述TextView */
	public void setSumView(TextView sumView) {
		this.sumView = sumView;
	}

	/** 加载数据 */
	public void reload() {
		pageIndex = 0;
		total = 0;
		loadPage();
	}

	// 联网加载某一页的数据
	private void loadPage() {
		// Any loading dialog still showing is dismissed, so only one stays on screen.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Requires setActivity to have been called first.
		loadingDialog = GuiHelper.createProgressDialog(activity.getContext());
		loadingDialog.show();
		RequestCallback callback = new RequestCallback() {
			public void onSuccess(Object resultObj) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) resultObj;
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) hashMap
						.get("list");
				// A missing list is treated as an empty one.
				if (list == null) {
					list = new ArrayList<HashMap<String, Object>>();
				}
				if (list.size() > 0) {
					int currentPageIndex = (Integer) hashMap.get("pageindex");
					// A response for any other page than the one expected is dropped, so late
					// replies cannot duplicate or reorder entries.
					if (currentPageIndex == pageIndex) {
						if (currentPageIndex == 0) {
							videos.clear();
						}
						pageIndex = currentPageIndex + 1;
						total = (Integer) hashMap.get("total");
						try {
							// A null userId means the signed-in user; the stored user is rewritten
							// only when its "videos" count differs from the server total.
							if (userId == null) { // 用户自己
								HashMap<String, Object> user = ConfigStore
										.getInstance().getSignInUser();
								int oldTotal = (Integer) user.get("videos");
								if (oldTotal != total) {
									user.put("videos", total);
									ConfigStore.getInstance()
											.setSignInUser(user);
									int id = ResHelper.getStringRes(context,
											"srec_video_sum");
									String s = context.getString(id, String
											.valueOf(user.get("videos")));
									sumView.setText(s);
								}
							} else {
								int id = ResHelper.getStringRes(context,
										"srec_video_sum");
								String s = context.getString(id, total);
								sumView.setText(s);
							}
						} catch (Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
						// Appended after the total is handled, so a failure while updating the
						// count label does not lose the page.
						videos.addAll(list);
						updatePageCount();
						invalidate();
					}
				} else {
					// An empty first page clears old entries; an empty later page keeps them.
					if (pageIndex == 0) {
						videos.clear();
					}
					// Setting total to the loaded size stops onScreenChange from requesting more.
					total = videos.size();
					updatePageCount();
					invalidate();
				}
			}
		};
		callback.setProgressDialog(loadingDialog);
		// 18 per request fills two screens of nine.
		MilaLiaApi.getUserVideos(userId, pageIndex, 18, callback);
	}

	// 更新PageCount
	private void updatePageCount() {
		if (videos == null) {
			pageCount = 0;
		}
		// Page count is size / 9 rounded up; 20 videos give 2, and since 18 < 20 that becomes 3.
		pageCount = videos.size() / 9;
		if (pageCount*9<videos.size()) {
			pageCount ++;
		}
	}

	/** 当前页面数量 */
	public int getCount() {
		return pageCount;
	}

	/** 创建视图 */
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LinearLayout aroot = new LinearLayout(context);
			view = aroot;
			aroot.setPadding(padding / 2, 0, padding / 2, 0);
			aroot.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			hlp.weight = 1;
			// Each cell is a third of the pager width less the padding, and a third of its height
			// after two gaps; a 900 px pager with 12 px padding gives 288 px cells.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parent.getWidth() / 3 - padding,
					(parent.getHeight() - padding * 2) / 3);
			LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
					padding, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, padding);
			// This local array hides the field inside this block.
			SrecVideoListItemLand[] videos = new SrecVideoListItemLand[9];
			for (int x = 0; x < 3; x++) {
				LinearLayout hroot = new LinearLayout(context);
				aroot.addView(hroot, hlp);
				for (int y = 0; y < 3; y++) {
					int index = x * 3 + y;
					videos[index] = new SrecVideoListItemLand(context);
					videos[index].coverImage.getLayoutParams().width = lp.width;
					videos[index].coverImage.getLayoutParams().height = lp.height;
					hroot.addView(videos[index], lp);
				}
				// Spacers go in at indices 1 and 3 after the three cards are added, giving the
				// order card, gap, card, gap, card; the rows get the same treatment vertically.
				hroot.addView(new View(context), 1, slp);
				hroot.addView(new View(context), 3, slp);
			}
			aroot.addView(new View(context), 1, vlp);
			aroot.addView(new View(context), 3, vlp);
			// The nine cards are kept in the tag so a reused page view only needs rebinding.
			view.setTag(videos);
		}

		SrecVideoListItemLand[] videos = (SrecVideoListItemLand[]) view.getTag();
		for (int i = 0; i < videos.length; i++) {
			// Page 2, cell 4 binds list entry 2 * 9 + 4 = 22.
			int index = position * 9 + i;
			bindItem(index, videos[i]);
		}
		return view;
	}

	// 绑定Item
	private void bindItem(int index, SrecVideoListItemLand item) {
		if (index >= videos.size()) {
			// INVISIBLE rather than GONE keeps empty slots holding their space, so a partial last
			// page keeps the grid shape.
			item.setVisibility(View.INVISIBLE);
			return;
		}

		item.setVisibility(View.VISIBLE);
		final HashMap<String, Object> hashMap = videos.get(index);
		// The map is stored on the card so the click listener reads the data current at click
		// time.
		item.setTag(hashMap);
		int id = ResHelper.getBitmapRes(context, "srec_dialog_bg");
		String url = (String) hashMap.get("poster");
		item.coverImage.execute(url, id);

		// "views", "comments", "likes" and "length" must be Integer values, or unboxing fails.
		int views = (Integer) hashMap.get("views");
		item.viewsText.setText(String.valueOf(views));

		int comments = (Integer) hashMap.get("comments");
		item.commentsText.setText(String.valueOf(comments));

		int likes = (Integer) hashMap.get("likes");
		item.likesText.setText(String.valueOf(likes));

		int length = (Integer) hashMap.get("length");
		item.timeText.setText(MilaLiaApi.formatTime(length));
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) view
						.getTag();
				VideoPlayerActivity vpa = new VideoPlayerActivity();
				// The activity must be a ProfileLandActivity, whose background becomes the
				// player's cover.
				vpa.setCover(((ProfileLandActivity) activity).getBackground());
				vpa.setVideoId((String) hashMap.get("id"));
				vpa.show(context, null);
			}
		});
		item.deleteText.setTag(hashMap);
		item.deleteText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) view
						.getTag();

				confirmDeleteOne((String) hashMap.get("id"), ""+index);
			}
		});

		if (editMode) {
			item.checkBox.setVisibility(View.VISIBLE);
			item.checkBox.setTag(hashMap);
			// The list index is part of the key, so selected keys refer to positions in the
			// current list.
			final String key = (String) hashMap.get("id") + "-" +index;
			// Recycled cards get their checked state back from selectedKeys.
			if (selectedKeys.contains(key)) {
				item.checkBox.setChecked(true);
			}
			else {
				item.checkBox.setChecked(false);
			}
			item.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton view,
								boolean isChecked) {
							if (isChecked) {
								selectedKeys.add(key);
							}
							else if (selectedKeys.contains(key)) {
								selectedKeys.remove(key);
							}
						}
					});
		}
		else {
			item.checkBox.setVisibility(View.GONE);
			// A no-op listener replaces any edit-mode listener on a reused card, so toggling no
			// longer changes the selection.
			item.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton view,
								boolean isChecked) {
							// do nothing
						}
					});
		}
	}

	/** 设置编辑模式 */
	public void setEditMode(boolean edit) {
		editMode = edit;
		// Changing mode drops the selection and reloads from the first page.
		selectedKeys.clear();
		reload();
	}

	/** 删除选择的项 */
	public void deleteSelected() {
		if (selectedKeys.size() > 0) {
			confirmDelete();
		}
		else {
			int id = ResHelper.getStringRes(context, "srec_info_slectvideo");
			// The toast is shown only when the string resource is found.
			if (id > 0) {
				Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void confirmDelete() {
		int id = ResHelper.getStringRes(context, "srec_info_tip");
		int msg = ResHelper.getStringRes(context, "srec_del_video_tip");
		int y = ResHelper.getStringRes(context, "srec_yes");
		int n = ResHelper.getStringRes(context, "srec_cancel");
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);
		builder.setTitle(id);
		builder.setMessage(msg);
		builder.setNegativeButton(n, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(y, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A delete dialog that is already showing is reused rather than replaced.
				if (deleteDialog == null || !deleteDialog.isShowing()) {
					deleteDialog = GuiHelper.createProgressDialog(context);
				}
				deleteDialog.show();
				deleteTotal = selectedKeys.size();
				deleteDone = 0;
				// Removing from the end keeps lower indices valid, and leaves the selection empty
				// after the loop.
				for (int i = deleteTotal-1; i >= 0; i--) {
					String key = selectedKeys.remove(i);
					// The key is split on "-": the first part is the video id and the second is
					// the list index.
					String[] keys = key.split("-");
					String id = keys[0];
					String index = keys[1];
					deleteVideo(id, index);
				}
			}
		});
		builder.create().show();
	}

	private void confirmDeleteOne(final String id, final String index) {
		int title = ResHelper.getStringRes(context, "srec_info_tip");
		int msg = ResHelper.getStringRes(context, "srec_del_video_tip");
		int y = ResHelper.getStringRes(context, "srec_yes");
		int n = ResHelper.getStringRes(context, "srec_cancel");
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNegativeButton(n, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(y, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteVideo(id, index);
			}
		});
		builder.create().show();
	}

	private void deleteVideo(String videoId, final String index) {
		// An empty or null id is skipped without a request.
		if (!TextUtils.isEmpty(videoId)) {
			RequestCallback deleteCallback = new RequestCallback() {
				// each request is counted when it finishes, whether it succeeded or failed
				@Override
				public void onFinish() {
					super.onFinish();
					// Once the finished count reaches deleteTotal, the list reloads from page 0
					// and the delete dialog is dismissed.
					deleteDone++;
					if (deleteDone >= deleteTotal) {
						reload();
						if (deleteDialog != null) {
							deleteDialog.dismiss();
						}
					}
				}
			};
			deleteCallback.setErrorRes("srec_operation_failed");
			MilaLiaApi.deleteVideo(videoId, deleteCallback);
		}
	}

	public void onScreenChange(int index, int count) {
		// A new server page is fetched only when the last loaded screen is shown and the server
		// reports more videos than are held: 18 loaded of 30 triggers a load when screen 1
		// appears.
		if (index == pageCount-1) {
			if (videos != null && total > videos.size()) {
				loadPage();
			}
		}
	}

}
