/*
 * Builds the portrait video detail page as a column: a player of fixed 220-scaled height, the
 * content list filling the remaining height, and a 48-scaled bottom bar. InfoView ties the tab
 * strip to the list. It creates the list and its adapter together, hands the strip to the list as
 * its floating view, and forwards tab choices, likes and comments to the adapter. setActivity can
 * run before any data arrives, because the adapter exists from construction.
 */
package cn.milalia.gui.layouts.port;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.components.port.VideoDetailsPortAdapter;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * 竖屏视频详情：上面是播放器，中间是内容列表（作者、相关视频/详情/评论三个标签），
 * 底部是评论输入框、点赞与分享按钮。
 */
public class SrecVideoDetailsPort extends LinearLayout implements FAUser {
	public FrameLayout videoContainer;
	public SimpleVideoViewPort videoView;
	public InfoView infoView;
	public BottomBar bottomBar;

	public SrecVideoDetailsPort(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(0xff1f2326);
		videoContainer = new FrameLayout(activity);
		addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		videoView = new SimpleVideoViewPort(activity);
		videoContainer.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(220)));
		infoView = new InfoView(activity);
		addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		bottomBar = new BottomBar(activity);
		addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(48)));
	}

	public void setActivity(FakeActivity activity) {
		infoView.adapter.setActivity(activity);
	}

	/** 内容列表，标签栏浮在列表第1行上 */
	public static class InfoView extends FrameLayout implements View.OnClickListener {
		public final SrecVideoDetailsPortBodyList list;
		public final VideoDetailsPortAdapter adapter;
		private final TextView[] tabs = new TextView[3];

		public InfoView(Context context) {
			super(context);
			list = new SrecVideoDetailsPortBodyList(context);
			adapter = new VideoDetailsPortAdapter(list);
			// The tab bar is added after the list, so it draws above the list as the overlay that
			// the list repositions.
			addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			LinearLayout tabBar = new LinearLayout(context);
			tabBar.setBackgroundColor(0xff2b3035);
			String[] names = {"srec_related_videos", "srec_video_details", "srec_comments"};
			for (int i = 0; i < tabs.length; i++) {
				tabs[i] = new TextView(context);
				tabs[i].setText(ResHelper.getStringRes(context, names[i]));
				tabs[i].setGravity(Gravity.CENTER);
				tabs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(14));
				tabs[i].setOnClickListener(this);
				tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, GuiHelper.scaleDip(44), 1));
			}
			addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// From here on the list moves tabBar vertically as it scrolls, so the tab bar needs no
			// positioning logic of its own.
			list.setFloatingView(tabBar);
		}

		/** 视频数据到达：显示第一个标签 */
		public void setVideoData(HashMap<String, Object> data) {
			// The data reaches the adapter before the adapter is attached, so the first layout
			// already has the video info. Selecting tab 0 then also sets the tab colours.
			adapter.setVideoInfo(data);
			list.setAdapter(adapter);
			selectTab(0);
		}

		/**
		 * The chosen tab gets the highlight colour and every other tab the plain one, then the
		 * adapter switches content. The index must be 0 to 2.
		 */
		private void selectTab(int index) {
			for (int i = 0; i < tabs.length; i++) {
				tabs[i].setTextColor(i == index ? 0xff2a9cf0 : 0xffbac0c3);
			}
			adapter.selectTab(index);
		}

		public void onClick(View v) {
			// Compares the clicked view with each tab; a view that matches no tab selects nothing.
			for (int i = 0; i < tabs.length; i++) {
				if (v.equals(tabs[i])) {
					selectTab(i);
				}
			}
		}

		/** 当前用户赞了视频：加入点赞区 */
		public void onLiked() {
			adapter.addCurrentUserLike();
		}

		/** 新发表的评论放在最前 */
		public void addComment(HashMap<String, Object> comment) {
			adapter.addComment(comment);
		}
	}

	/** 底栏：评论输入框（回车发送）、点赞、分享 */
	public static class BottomBar extends LinearLayout {
		public EditText commentInput;
		public View likeButton, shareButton;

		public BottomBar(Context context) {
			super(context);
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundColor(0xff2b3035);
			int padding = GuiHelper.scaleDip(8);
			setPadding(padding, 0, padding, 0);
			commentInput = new EditText(context);
			commentInput.setSingleLine();
			// The single-line setting is what lets the keyboard offer the send action instead of a
			// new-line key.
			commentInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
			commentInput.setHint(ResHelper.getStringRes(context, "srec_add_comment"));
			commentInput.setTextColor(0xffffffff);
			commentInput.setHintTextColor(0xffbac0c3);
			addView(commentInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			// The like button gets no background here, unlike shareButton, so anything it shows is
			// set outside this constructor.
			likeButton = new View(context);
			LayoutParams lp = new LayoutParams(GuiHelper.scaleDip(32), GuiHelper.scaleDip(32));
			lp.leftMargin = padding;
			addView(likeButton, lp);
			shareButton = new View(context);
			shareButton.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_share_online_video"));
			lp = new LayoutParams(GuiHelper.scaleDip(32), GuiHelper.scaleDip(32));
			lp.leftMargin = padding;
			addView(shareButton, lp);
		}
	}
}
