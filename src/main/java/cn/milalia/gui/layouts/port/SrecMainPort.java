/*
 * Lays out the portrait video centre as a column: a fixed-height strip of three labels, then two
 * sections that each fill the remaining height. Both sections start GONE, so the owner must make
 * one visible and keep the other hidden; with weight 1 each, two visible sections would split the
 * space. The online section gets its adapter only from setActivity. The local section wraps a list
 * whose order comes from a popup of four sort choices, and setSortType or resume rebuilds its rows
 * from LocalVideoStore.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.components.port.VideoListAdapter2;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.PullToRequestView;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 竖屏视频中心：顶部两个标签（本地视频、在线视频）与关闭按钮，下面是两个标签各自的内容。
 * 在线视频是下拉刷新的列表（轮播图加视频），本地视频是按所选顺序排列的本地录像。
 */
public class SrecMainPort extends LinearLayout {
	public TextView closeButton, localTab, pullTab;
	public LocalSection localSection;
	public PullToRequestView pullSection;

	public SrecMainPort(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xff1f2326);
		LinearLayout tabs = new LinearLayout(context);
		tabs.setBackgroundColor(0xff2b3035);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(44)));
		localTab = label(context, "srec_local_video");
		tabs.addView(localTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		pullTab = label(context, "srec_hot");
		tabs.addView(pullTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		closeButton = label(context, "srec_back");
		tabs.addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		localSection = new LocalSection(context);
		localSection.setVisibility(GONE);
		addView(localSection, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		pullSection = new PullToRequestView(context);
		pullSection.setVisibility(GONE);
		addView(pullSection, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 在线视频列表需要宿主界面，用来打开详情与用户页 */
	public void setActivity(FakeActivity activity) {
		// Each call builds a fresh adapter bound to pullSection and replaces any earlier one, so
		// the online list has no adapter until this has run.
		VideoListAdapter2 adapter = new VideoListAdapter2(pullSection);
		adapter.setActivity(activity);
		pullSection.setAdapter(adapter);
	}

	/**
	 * Shared factory for the tab labels and the menu rows: centred white text with 12-scaled side
	 * padding. Callers override gravity or background when they need something else, as the more
	 * button does.
	 */
	private static TextView label(Context context, String textRes) {
		TextView tv = new TextView(context);
		tv.setText(ResHelper.getStringRes(context, textRes));
		tv.setTextColor(0xffffffff);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(15));
		tv.setGravity(Gravity.CENTER);
		int padding = GuiHelper.scaleDip(12);
		tv.setPadding(padding, 0, padding, 0);
		return tv;
	}

	/** 本地视频：“更多”按钮打开排序菜单，菜单后面是遮罩 */
	public static class LocalSection extends FrameLayout {
		public TextView moreButton, menuItem1, menuItem2, menuItem3, menuItem4;
		public View popupMask;
		public LinearLayout popupMenu;
		public LocalVideoList videoListController;

		public LocalSection(Context context) {
			super(context);
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(VERTICAL);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			moreButton = label(context, "srec_more");
			moreButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			content.addView(moreButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(40)));
			videoListController = new LocalVideoList(context);
			content.addView(videoListController, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

			// The menu is a full-size overlay added after the content, so it draws on top. Its
			// four rows come first and the mask takes the height left below them, so toggling
			// popupMenu alone shows or hides rows and mask together.
			popupMenu = new LinearLayout(context);
			popupMenu.setOrientation(VERTICAL);
			popupMenu.setVisibility(GONE);
			addView(popupMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			popupMask = new View(context);
			popupMask.setBackgroundColor(0x7f000000);
			menuItem1 = label(context, "srec_sort_newest");
			menuItem2 = label(context, "srec_sort_oldest");
			menuItem3 = label(context, "srec_sort_largest");
			menuItem4 = label(context, "srec_sort_smallest");
			for (TextView item : new TextView[] {menuItem1, menuItem2, menuItem3, menuItem4}) {
				item.setBackgroundColor(0xff2b3035);
				popupMenu.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(44)));
			}
			popupMenu.addView(popupMask, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/** 本地录像列表，排序：1 最新在前，2 最早在前，3 文件最大在前，4 文件最小在前 */
	public static class LocalVideoList extends ListView {
		/**
		 * Starts at 1, so the first resume shows the newest recordings on top.
		 */
		private int sortType = 1;

		public LocalVideoList(Context context) {
			super(context);
		}

		/**
		 * Stores the new order and reloads at once, so a menu choice takes effect without a
		 * separate resume call.
		 */
		public void setSortType(int sortType) {
			this.sortType = sortType;
			resume();
		}

		/** 重新读取本地录像并显示 */
		public void resume() {
			ArrayList<LocalVideoStore> videos = LocalVideoStore.getLocalVideos();
			Collections.sort(videos, new Comparator<LocalVideoStore>() {
				public int compare(LocalVideoStore a, LocalVideoStore b) {
					// Types 1 and 2 compare creation time, and any higher value compares file
					// size. Long.signum reduces the long difference to -1, 0 or 1, so the int
					// result never loses its sign through truncation.
					long order = sortType <= 2 ? a.getCreateAt() - b.getCreateAt() : a.getFileSize() - b.getFileSize();
					// Odd types reverse the ascending order. Example with sizes 10 and 30 under
					// type 3: order is -20, signum gives -1, times -1 gives 1, so the 30 file
					// sorts first. Under type 4 the sign stays -1 and the 10 file comes first.
					return (sortType % 2 == 1 ? -1 : 1) * Long.signum(order);
				}
			});
			ArrayList<String> rows = new ArrayList<String>();
			for (LocalVideoStore video : videos) {
				String title = video.getTitle();
				// A null or empty title falls back to the file name at the end of the path, so
				// every row shows some text.
				rows.add(TextUtils.isEmpty(title) ? new File(video.getPath()).getName() : title);
			}
			setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows) {
				public View getView(int position, View convertView, ViewGroup parent) {
					// The framework row layout is reused; only its text colour is forced to white.
					TextView row = (TextView) super.getView(position, convertView, parent);
					row.setTextColor(0xffffffff);
					return row;
				}
			});
			setVisibility(VISIBLE);
		}

		/**
		 * pause and hide both only hide the list and leave the adapter as it is; resume rebuilds
		 * the rows from scratch anyway.
		 */
		public void pause() {
			setVisibility(GONE);
		}

		public void hide() {
			setVisibility(GONE);
		}
	}
}
