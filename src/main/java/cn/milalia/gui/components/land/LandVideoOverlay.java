/*
 * Builds and drives the landscape video player's floating controls. A semi-transparent bottom
 * strip carries a "more" button, a share button, like, comment and view counters, and an app-info
 * block, each one added straight into the hosting controller layout. A full-screen invisible
 * overlay sits beneath the buttons and pop-up menus; it is shown whenever a menu opens and catches
 * taps outside the menus to close them. Every clickable view routes to the single onClick, which
 * tells items apart by identity or by tag. setVideoInfo fills the counters and app block, and
 * subclasses react to quality, menu and comment events through the abstract hooks.
 */
package cn.milalia.gui.components.land;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.share.ShareSdkHelper;
import cn.milalia.core.gui.share.ShareSdkHelper.Platform;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareListener;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareParamsWrapper;
import cn.milalia.gui.layouts.SrecStartProgressBar;
import cn.milalia.gui.layouts.land.SrecOnlineVideoControllerLand;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * 横屏视频控制面板的浮层
 * 
 */
public abstract class LandVideoOverlay implements OnClickListener {
	/**
	 * Host layout: every view built here is added to it, and the context and resources come from
	 * it.
	 */
	private SrecOnlineVideoControllerLand controller;
	private Context context;
	/**
	 * Full-screen catcher view; its visibility doubles as the "a menu is open" flag read by
	 * isMenuShowing.
	 */
	private View overlay;

	private String[][] qualityResNames; // 按照流畅度排序的4种画质的图片名称
	private LinearLayout[] fluencyItems; // 4种流畅度的按钮
	private LinearLayout moreButton;
	/**
	 * Pop-up above the more button holding the report and quality-choice entries.
	 */
	private ScrollView qualityMenu;
	private TextView[] qualityItems;
	private ScrollView fluencyMenu;
	private LinearLayout shareButton;
	private LinearLayout likeButton;
	private LinearLayout commentButton;
	private LinearLayout viewsButton;
	/**
	 * Stays null until the share button is first clicked with platforms available, so any access
	 * must check for null.
	 */
	private ScrollView shareMenu;
	private TextView[] platformItems;
	/**
	 * Share targets fetched once in drawShare; left null if fetching throws.
	 */
	private Platform[] platforms;
	private AsyncImageView appIcon;
	private TextView appName;
	private SrecStartProgressBar recommendBar;
	private TextView appDescription;
	private TextView viewCount;
	private TextView commentCount;
	private TextView likeCount;
	/**
	 * Held as a field so setVideoInfo and the like callback can swap its image after layout.
	 */
	private View likeIcon;

	private HashMap<String, Object> videoInfo; // 视频的info数据
	/**
	 * Set separately from the info map and sent with report and like requests; null until
	 * setVideoInfo's caller also calls setVideoId.
	 */
	private String videoId;

	/**
	 * Builds the whole view tree at once, so the controller must already be usable as a parent and
	 * as a context source.
	 */
	public LandVideoOverlay(SrecOnlineVideoControllerLand controller) {
		this.controller = controller;
		this.context = controller.getContext();

		// Rows follow quality indices 0 to 3 (fluent, SD, HD, original); column 0 is the normal
		// image and column 1 the selected image, as used by switchQuality.
		qualityResNames = new String[][] {
				{ "srec_video_fluency_fl_land", "srec_video_fluency_fl_sel_land" },
				{ "srec_video_fluency_sd_land", "srec_video_fluency_sd_sel_land" },
				{ "srec_video_fluency_hd_land", "srec_video_fluency_hd_sel_land" },
				{ "srec_video_fluency_or_land", "srec_video_fluency_or_sel_land" } };

		// Bottom strip that the buttons align their top and bottom to; it needs an id because
		// RelativeLayout rules refer to views by id.
		View bottomPanel = new View(context);
		bottomPanel.setId(ID_BOTTOM_PANEL);
		// Black at partial alpha, so the video stays visible behind the strip.
		bottomPanel.setBackgroundColor(0x82000000);
		// Used as the strip's height, not as a margin; WRAP_CONTENT width is overridden by
		// aligning to both parent edges.
		int margin = GuiHelper.scaleDip(56);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, margin);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bottomPanel, lp);

		// Added after the strip but before the buttons and menus, so those later siblings are
		// drawn above it and still receive taps while it is visible.
		overlay = new View(context);
		addView(overlay, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		overlay.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps it laid out full-size, ready to show instantly.
		overlay.setVisibility(View.INVISIBLE);

		// Order matters: the menus and the share button are positioned relative to moreButton,
		// like relative to share, and the app block relative to views, so each referenced button
		// must exist first.
		drawMore(bottomPanel);
		drawQualityMenu();
		drawFluencyMenu();
		drawShare(bottomPanel);
		drawLike(bottomPanel);
		drawApp(bottomPanel);
	}

	/**
	 * Every child goes directly into the controller, so the overlay shares the controller's
	 * RelativeLayout coordinate space.
	 */
	private void addView(View v, RelativeLayout.LayoutParams lp) {
		controller.addView(v, lp);
	}

	private Resources resources() {
		return controller.getResources();
	}

	/**
	 * Right-most button of the strip; its id anchors both pop-up menus and the share button.
	 */
	private void drawMore(View parent) {
		moreButton = new LinearLayout(context);
		moreButton.setId(ID_MORE);
		int rightPadding = GuiHelper.scaleDip(23);
		int leftPadding = GuiHelper.scaleDip(10);
		moreButton.setPadding(leftPadding, 0, rightPadding, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, parent.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(moreButton, lp);
		moreButton.setOnClickListener(this);

		View moreIcon = new View(context);
		try {
			// The icon is scaled to 6 dip high and the view is sized to the scaled bitmap's own
			// width and height, keeping the aspect ratio.
			int id = ResHelper.getBitmapRes(context, "srec_raw_video_more");
			int iconHeight = GuiHelper.scaleDip(6);
			Bitmap icon = BitmapHelper.scaleBitmapByHeight(context, id, iconHeight);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(icon.getWidth(), icon
					.getHeight());
			iconLp.gravity = Gravity.CENTER_VERTICAL;
			// setBackground exists only from API 16; older devices fall back to the deprecated
			// setBackgroundDrawable with the same drawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Drawable db = new BitmapDrawable(resources(), icon);
				moreIcon.setBackground(db);
			} else {
				Drawable db = new BitmapDrawable(resources(), icon);
				moreIcon.setBackgroundDrawable(db);
			}
			moreButton.addView(moreIcon, iconLp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		TextView moreText = new TextView(context);
		LinearLayout.LayoutParams moreTextLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		moreTextLp.gravity = Gravity.CENTER_VERTICAL;
		moreTextLp.leftMargin = GuiHelper.scaleDip(8);
		// The size is already scaled by GuiHelper, so it is passed as raw pixels to avoid a second
		// scaling.
		moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(20));
		moreText.setText(ResHelper.getStringRes(context, "srec_more"));
		moreText.setTextColor(0xffffffff);
		moreButton.addView(moreText, moreTextLp);
	}

	/**
	 * Fixed 90 dip width, laid out directly above the more button and hidden until that button is
	 * clicked.
	 */
	private void drawQualityMenu() {
		qualityMenu = new ScrollView(context);
		int res = ResHelper.getBitmapRes(context, "srec_share_video_platforms_back");
		qualityMenu.setBackgroundResource(res);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GuiHelper.scaleDip(90),
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, moreButton.getId());
		lp.addRule(RelativeLayout.ALIGN_RIGHT, moreButton.getId());
		lp.addRule(RelativeLayout.ABOVE, moreButton.getId());
		lp.topMargin = lp.bottomMargin = GuiHelper.scaleDip(10);
		// The negative left margin lets the 90 dip menu extend 10 dip past the button's left edge;
		// the right margin pulls it in by 2 dip.
		lp.leftMargin = 0 - GuiHelper.scaleDip(10);
		lp.rightMargin = GuiHelper.scaleDip(2);
		addView(qualityMenu, lp);
		// GONE at start; hideMenus later uses INVISIBLE, which keeps the menu laid out after its
		// first show.
		qualityMenu.setVisibility(View.GONE);

		LinearLayout InnerMenu = new LinearLayout(context);
		InnerMenu.setOrientation(LinearLayout.VERTICAL);
		ScrollView.LayoutParams qualityParentLp = new ScrollView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		qualityMenu.addView(InnerMenu, qualityParentLp);

		//“更多”菜单的按钮
		String[] itemNames = new String[] { "srec_report_this_video","srec_video_quality_play" };
		// One centred text row per entry, each 36 dip tall.
		qualityItems = new TextView[itemNames.length];
		LinearLayout.LayoutParams qualityLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(36));
		for (int i = 0; i < qualityItems.length; i++) {
			qualityItems[i] = new TextView(context);
			// The resource name doubles as the tag that onClick matches to decide the action.
			qualityItems[i].setTag(itemNames[i]);
			qualityItems[i].setSingleLine();
			qualityItems[i].setTextColor(0xffffffff);
			qualityItems[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
			qualityItems[i].setGravity(Gravity.CENTER);
			// A missing string resource leaves the row blank but keeps it clickable.
			try {
				qualityItems[i].setText(ResHelper.getStringRes(context, itemNames[i]));
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
			InnerMenu.addView(qualityItems[i], qualityLp);
			qualityItems[i].setOnClickListener(this);
		}
	}

	/**
	 * Second menu in the same spot as the quality menu, shown in its place when "quality" is
	 * chosen; its rows pick the playback quality.
	 */
	private void drawFluencyMenu() {
		fluencyMenu = new ScrollView(context);
		int res = ResHelper.getBitmapRes(context, "srec_share_video_platforms_back");
		fluencyMenu.setBackgroundResource(res);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GuiHelper
				.scaleDip(90), LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, moreButton.getId());
		lp.addRule(RelativeLayout.ALIGN_RIGHT, moreButton.getId());
		lp.addRule(RelativeLayout.ABOVE, moreButton.getId());
		lp.topMargin = lp.bottomMargin = GuiHelper.scaleDip(10);
		lp.leftMargin = 0 - GuiHelper.scaleDip(10);
		lp.rightMargin = GuiHelper.scaleDip(2);
		addView(fluencyMenu, lp);
		fluencyMenu.setVisibility(View.GONE);

		LinearLayout InnerMenu = new LinearLayout(context);
		InnerMenu.setOrientation(LinearLayout.VERTICAL);
		ScrollView.LayoutParams fluencyParentLp = new ScrollView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fluencyMenu.addView(InnerMenu, fluencyParentLp);

		// Each row pairs an icon resource with a label resource; the label name becomes the tag
		// onClick maps to quality indices 0 to 3 in this same order.
		String[][] itemRes = {
				{ "srec_video_fluency_fl_land", "srec_fluent" },
				{ "srec_video_fluency_sd_land", "srec_sd" },
				{ "srec_video_fluency_hd_land", "srec_hd" },
				{ "srec_video_fluency_or_land", "srec_original_quality" } };
		// Row i stays at index i so hideQualityItem and switchQuality can address rows by quality
		// index.
		fluencyItems = new LinearLayout[itemRes.length];
		LinearLayout.LayoutParams fluencyLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(36));
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Weight 1 lets the label fill the space left beside the icon.
		iconLp.weight = 1;
		int iconMargin = GuiHelper.scaleDip(7);
		iconLp.rightMargin = iconMargin;
		int iconHeight = GuiHelper.scaleDip(25);
		for (int i = 0; i < fluencyItems.length; i++) {
			fluencyItems[i] = new LinearLayout(context);
			// The tag goes on the row, not the text, because the row is the registered click
			// target.
			fluencyItems[i].setTag(itemRes[i][1]);
			InnerMenu.addView(fluencyItems[i], fluencyLp);
			// 画质按钮的图标
			View iconIv = new View(context);
			try {
				int id = ResHelper.getBitmapRes(context, itemRes[i][0]);
				Bitmap icon = BitmapHelper.scaleBitmapByHeight(context, id, iconHeight);
				LinearLayout.LayoutParams iconLp0 = new LinearLayout.LayoutParams(icon.getWidth(),
						icon.getHeight());
				iconLp0.gravity = Gravity.CENTER_VERTICAL;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Drawable db = new BitmapDrawable(resources(), icon);
					iconIv.setBackground(db);
				} else {
					Drawable db = new BitmapDrawable(resources(), icon);
					iconIv.setBackgroundDrawable(db);
				}
				iconLp0.rightMargin = iconMargin;
				iconLp0.leftMargin = iconMargin;
				// When the icon loads, it is child 0 and the label child 1 — the layout
				// switchQuality reads.
				fluencyItems[i].addView(iconIv, iconLp0);
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
			// 画质按钮的文本
			TextView fluencyText = new TextView(context);
			fluencyText.setSingleLine();
			fluencyText.setTextColor(0xffffffff);
			fluencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
			fluencyText.setGravity(Gravity.CENTER);
			try {
				fluencyText.setText(ResHelper.getStringRes(context, itemRes[i][1]));
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
			fluencyItems[i].addView(fluencyText, iconLp);
			fluencyItems[i].setOnClickListener(this);
		}
	}

	/**
	 * Ids used only for RelativeLayout rules between these siblings; each view that is a rule
	 * target gets a distinct value.
	 */
	private static final int ID_BOTTOM_PANEL = 4;
	private static final int ID_MORE = 5;
	private static final int ID_SHARE = 6;
	private static final int ID_LIKE = 7;
	private static final int ID_COMMENT = 8;
	private static final int ID_VIEWS = 9;
	private static final int ID_APP_INFO = 10;

	/**
	 * Sits immediately left of the more button and owns the platform list used to build the share
	 * menu.
	 */
	private void drawShare(View parent) {
		shareButton = new LinearLayout(context);
		shareButton.setId(ID_SHARE);
		int leftPadding = GuiHelper.scaleDip(23);
		int rightPadding = GuiHelper.scaleDip(10);
		shareButton.setPadding(leftPadding, 0, rightPadding, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, parent.getId());
		lp.addRule(RelativeLayout.LEFT_OF, moreButton.getId());
		addView(shareButton, lp);
		shareButton.setOnClickListener(this);

		// Platform lookup failure hides the button but keeps its space, so the buttons aligned to
		// it keep their positions.
		if (platforms == null) {
			try {
				ShareSdkHelper ssdkw = new ShareSdkHelper();
				platforms = ssdkw.getPlatforms();
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				platforms = null;
				shareButton.setVisibility(View.INVISIBLE);
			}
		}

		View shareIcon = new View(context);
		int iconHeight = GuiHelper.scaleDip(25);
		try {
			int id = ResHelper.getBitmapRes(controller.getContext(), "srec_share_online_video");
			Bitmap icon = BitmapHelper.scaleBitmapByHeight(context, id, iconHeight);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(icon.getWidth(), icon
					.getHeight());
			iconLp.gravity = Gravity.CENTER_VERTICAL;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Drawable db = new BitmapDrawable(resources(), icon);
				shareIcon.setBackground(db);
			} else {
				Drawable db = new BitmapDrawable(resources(), icon);
				shareIcon.setBackgroundDrawable(db);
			}
			shareButton.addView(shareIcon, iconLp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		TextView shareText = new TextView(context);
		LinearLayout.LayoutParams shareTextLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareTextLp.gravity = Gravity.CENTER_VERTICAL;
		shareTextLp.leftMargin = GuiHelper.scaleDip(8);
		shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(20));
		shareText.setText(ResHelper.getStringRes(context, "srec_share"));
		shareText.setTextColor(0xffffffff);
		shareButton.addView(shareText, shareTextLp);
	}

	/**
	 * Builds three counters in a right-to-left chain: like left of share, comment left of like,
	 * views left of comment.
	 */
	private void drawLike(View parent) {
		likeButton = new LinearLayout(context);
		likeButton.setId(ID_LIKE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Depends on shareButton already having its id and being added.
		lp.addRule(RelativeLayout.LEFT_OF, shareButton.getId());
		lp.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, parent.getId());
		addView(likeButton, lp);
		likeButton.setOnClickListener(this);

		likeIcon = new View(context);
		int iconHeight = GuiHelper.scaleDip(25);
		int iconMargin = GuiHelper.scaleDip(7);
		try {
			int id = ResHelper.getBitmapRes(controller.getContext(),
					"srec_video_item_likes_land");
			Bitmap icon = BitmapHelper.scaleBitmapByHeight(context, id, iconHeight);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(icon.getWidth(), icon
					.getHeight());
			iconLp.gravity = Gravity.CENTER_VERTICAL;
			iconLp.rightMargin = iconMargin;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Drawable db = new BitmapDrawable(resources(), icon);
				likeIcon.setBackground(db);
			} else {
				Drawable db = new BitmapDrawable(resources(), icon);
				likeIcon.setBackgroundDrawable(db);
			}
			likeButton.addView(likeIcon, iconLp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		likeCount = new TextView(context);
		LinearLayout.LayoutParams likeCountLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		likeCountLp.gravity = Gravity.CENTER_VERTICAL;
		likeCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(20));
		// Placeholder count until setVideoInfo supplies real values.
		likeCount.setText("0");
		likeCount.setTextColor(0xffffffff);
		likeButton.addView(likeCount, likeCountLp);

		commentButton = new LinearLayout(context);
		commentButton.setId(ID_COMMENT);
		RelativeLayout.LayoutParams commentLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		commentLp.addRule(RelativeLayout.LEFT_OF, likeButton.getId());
		commentLp.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
		commentLp.addRule(RelativeLayout.ALIGN_BOTTOM, parent.getId());
		// 21 dip on both sides separates the comment counter from its neighbours.
		commentLp.leftMargin = commentLp.rightMargin = GuiHelper.scaleDip(21);
		addView(commentButton, commentLp);
		commentButton.setOnClickListener(this);

		View commentIcon = new View(context);
		try {
			int id = ResHelper.getBitmapRes(controller.getContext(),
					"srec_video_item_comms_land");
			Bitmap icon = BitmapHelper.scaleBitmapByHeight(context, id, iconHeight);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(icon.getWidth(), icon
					.getHeight());
			iconLp.gravity = Gravity.CENTER_VERTICAL;
			iconLp.rightMargin = iconMargin;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Drawable db = new BitmapDrawable(resources(), icon);
				commentIcon.setBackground(db);
			} else {
				Drawable db = new BitmapDrawable(resources(), icon);
				commentIcon.setBackgroundDrawable(db);
			}
			commentButton.addView(commentIcon, iconLp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		commentCount = new TextView(context);
		LinearLayout.LayoutParams commentCountLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		commentCountLp.gravity = Gravity.CENTER_VERTICAL;
		commentCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(20));
		commentCount.setText("0");
		commentCount.setTextColor(0xffffffff);
		commentButton.addView(commentCount, commentCountLp);

		// No click listener is registered, so the view counter only displays.
		viewsButton = new LinearLayout(context);
		viewsButton.setId(ID_VIEWS);
		RelativeLayout.LayoutParams viewsLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewsLp.addRule(RelativeLayout.LEFT_OF, commentButton.getId());
		viewsLp.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
		viewsLp.addRule(RelativeLayout.ALIGN_BOTTOM, parent.getId());
		addView(viewsButton, viewsLp);

		View viewsIcon = new View(context);
		try {
			int id = ResHelper.getBitmapRes(controller.getContext(),
					"srec_video_item_views_land");
			Bitmap icon = BitmapHelper.scaleBitmapByHeight(context, id, iconHeight);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(icon.getWidth(), icon
					.getHeight());
			iconLp.gravity = Gravity.CENTER_VERTICAL;
			iconLp.rightMargin = iconMargin;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Drawable db = new BitmapDrawable(resources(), icon);
				viewsIcon.setBackground(db);
			} else {
				Drawable db = new BitmapDrawable(resources(), icon);
				viewsIcon.setBackgroundDrawable(db);
			}
			viewsButton.addView(viewsIcon, iconLp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		viewCount = new TextView(context);
		LinearLayout.LayoutParams viewCountLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewCountLp.gravity = Gravity.CENTER_VERTICAL;
		viewCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(20));
		viewCount.setText("0");
		viewCount.setTextColor(0xffffffff);
		viewsButton.addView(viewCount, viewCountLp);
	}

	/**
	 * Fills the strip from the left edge up to the views counter, with the rounded app icon, name
	 * and rating on one row and the description under them.
	 */
	private void drawApp(View parent) {
		LinearLayout appView = new LinearLayout(context);
		appView.setId(ID_APP_INFO);
		appView.setPadding(GuiHelper.scaleDip(23), 0, GuiHelper.scaleDip(21), 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, parent.getId());
		// Bounded on the right by the views counter, so long names and descriptions are cut by the
		// single-line ellipsis.
		lp.addRule(RelativeLayout.LEFT_OF, viewsButton.getId());
		addView(appView, lp);

		appIcon = new AsyncImageView(context);
		// Rounds the icon corners by 6 dip; the image is loaded asynchronously later by
		// setVideoInfo.
		appIcon.setRound(GuiHelper.scaleDip(6));
		int iconSize = GuiHelper.scaleDip(36);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconLp.gravity = Gravity.CENTER_VERTICAL;
		appView.addView(appIcon, iconLp);

		LinearLayout frameLayout = new LinearLayout(context);
		frameLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams frameLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int marginLeft = GuiHelper.scaleDip(7);
		frameLp.leftMargin = marginLeft;
		frameLp.gravity = Gravity.CENTER_VERTICAL;
		appView.addView(frameLayout, frameLp);

		LinearLayout upper = new LinearLayout(context);
		frameLayout.addView(upper, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		appName = new TextView(context);
		appName.setBackgroundColor(0x00000000);
		appName.setPadding(0, 0, 0, 0);
		appName.setGravity(Gravity.TOP | Gravity.LEFT);
		appName.setTextColor(0xffffffff);
		appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		appName.setEllipsize(TruncateAt.END);
		appName.setSingleLine();
		LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		nameLp.gravity = Gravity.CENTER_VERTICAL;
		upper.addView(appName, nameLp);

		recommendBar = new SrecStartProgressBar(context);
		recommendBar.setStarCount(5);
		// Max 50 over 5 stars leaves 10 progress units per star, matching the ×10 scaling in
		// setVideoInfo.
		recommendBar.setMax(50);
		LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(GuiHelper.scaleDip(70), GuiHelper.scaleDip(14));
		barLp.gravity = Gravity.CENTER_VERTICAL;
		barLp.leftMargin = marginLeft;
		upper.addView(recommendBar, barLp);

		appDescription = new TextView(context);
		appDescription.setTextColor(0xffdfdfdf);
		appDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(14));
		appDescription.setEllipsize(TruncateAt.END);
		appDescription.setSingleLine();
		LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		frameLayout.addView(appDescription, descLp);
	}

	/**
	 * Only stores the id; nothing is redrawn.
	 */
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * Must be called before a like or share click, since those read the stored map; a null map
	 * throws here on the first lookup.
	 */
	public void setVideoInfo(HashMap<String, Object> info) {
		this.videoInfo = info;

		// A missing key shows 0; present values are shown via string concatenation, so a number
		// 1200 becomes "1200".
		viewCount.setText("" + (info.containsKey("views") ? info.get("views") : 0));
		commentCount.setText("" + (info.containsKey("comments") ? info.get("comments") : 0));
		likeCount.setText("" + (info.containsKey("likes") ? info.get("likes") : 0));
		// String.valueOf accepts both Boolean true and the string "true"; here the match is
		// case-sensitive, and a missing key gives "null", counted as not liked.
		boolean liked = "true".equals(String.valueOf(info.get("liked")));
		String resName = liked ? "srec_video_item_likes_liked_land" : "srec_video_item_likes_land";
		int resId = ResHelper.getBitmapRes(context, resName);
		likeCount.setTextColor(liked ? 0xff187deb : 0xffffffff);
		likeIcon.setBackgroundResource(resId);

		// Starts loading the remote icon; the cast assumes the value is a String or null.
		appIcon.execute((String) info.get("appicon"), 0);
		appName.setText((String) info.get("appname"));
		try {
			// Scales a 0–5 rating to the bar's 0–50 range: "4" becomes 40 of 50. A parse failure
			// is logged and leaves the bar unchanged.
			int value = ResHelper.parseInt(String.valueOf(info.get("apprecommend")));
			value *= 10;
			recommendBar.setProgress(value);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		appDescription.setText((String) info.get("appdescription"));
	}

	/**
	 * Routes every click: views owned by identity come first, then string tags for menu rows, then
	 * Platform tags for share rows.
	 */
	@Override
	public void onClick(View v) {
		// Tapping outside any menu closes them all.
		if (v.equals(overlay)) {
			hideMenus();
		} else if (v.equals(moreButton)) {
			overlay.setVisibility(View.VISIBLE);
			qualityMenu.setVisibility(View.VISIBLE);
			onMenuShow();
		} else if ("srec_report_this_video".equals(v.getTag())) {
			MilaLiaApi.reportVideoWarning(videoId, null);
			int resId = ResHelper.getStringRes(context, "srec_report_success");
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			hideMenus();
		} else if ("srec_video_quality_play".equals(v.getTag())) {
			// Swaps menus in place; the overlay stays visible so an outside tap still closes the
			// quality menu.
			qualityMenu.setVisibility(View.INVISIBLE);
			fluencyMenu.setVisibility(View.VISIBLE);
		} else if ("srec_fluent".equals(v.getTag())) {
			onQualitySelected(0);
			hideMenus();
		} else if ("srec_sd".equals(v.getTag())) {
			onQualitySelected(1);
			hideMenus();
		} else if ("srec_hd".equals(v.getTag())) {
			onQualitySelected(2);
			hideMenus();
		} else if ("srec_original_quality".equals(v.getTag())) {
			onQualitySelected(3);
			hideMenus();
		} else if (v.equals(shareButton)) {
			// An empty or failed platform list shows a toast instead of opening a menu.
			if (platforms == null || platforms.length <= 0) {
				int resId = ResHelper.getStringRes(v.getContext(),
						"srec_there_is_no_share_platform");
				Toast.makeText(v.getContext(), resId, Toast.LENGTH_SHORT).show();
			} else {
				// The share menu is built once on first use and reused afterwards.
				if (shareMenu == null) {
					createShareMenu(platforms);
				}
				overlay.setVisibility(View.VISIBLE);
				shareMenu.setVisibility(View.VISIBLE);
				onMenuShow();
			}
		} else if (v.getTag() != null && v.getTag() instanceof Platform) {
			shareTo((Platform) v.getTag());
		} else if (v.equals(likeButton)) {
			// Lower-casing lets "True" or "TRUE" also count as already liked; a second like is not
			// sent.
			String liked = String.valueOf(videoInfo.get("liked")).toLowerCase();
			if (!"true".equals(liked)) {
				RequestCallback callback = new RequestCallback() {
					public void onSuccess(Object res) {
						try {
							// Marking the map liked makes later clicks skip the request, since the
							// count is raised locally instead of reloaded.
							videoInfo.put("liked", true);
							String resName = "srec_video_item_likes_liked_land";
							int resId = ResHelper.getBitmapRes(context, resName);
							likeIcon.setBackgroundResource(resId);
							likeCount.setTextColor(0xff187deb);

							// The count is read back from the label and incremented, e.g. "12"
							// becomes "13".
							String likesStr = likeCount.getText().toString();
							int likes = ResHelper.parseInt(likesStr);
							likesStr = String.valueOf(likes + 1);
							likeCount.setText(likesStr);
						} catch (Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
					}
				};
				// Resource name handed to RequestCallback for a failed request.
				callback.setErrorRes("srec_operation_failed");
				MilaLiaApi.likeVideo(videoId, callback);
			}
		} else if (v.equals(commentButton)) {
			onCommentClick();
		}
	}

	/**
	 * Same 90 dip pop-up style as the quality menu, anchored above the share button, with one row
	 * per platform in the given order.
	 */
	private void createShareMenu(Platform[] platforms) {
		shareMenu = new ScrollView(context);
		int res = ResHelper.getBitmapRes(context, "srec_share_video_platforms_back");
		shareMenu.setBackgroundResource(res);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GuiHelper
				.scaleDip(90), LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, shareButton.getId());
		lp.addRule(RelativeLayout.ALIGN_RIGHT, shareButton.getId());
		lp.addRule(RelativeLayout.ABOVE, shareButton.getId());
		lp.topMargin = lp.bottomMargin = GuiHelper.scaleDip(10);
		lp.leftMargin = GuiHelper.scaleDip(2);
		// Mirrors the quality menu: a negative right margin lets the menu extend 10 dip past the
		// share button's right edge.
		lp.rightMargin = 0 - GuiHelper.scaleDip(10);
		addView(shareMenu, lp);

		LinearLayout InnerMenu = new LinearLayout(context);
		InnerMenu.setOrientation(LinearLayout.VERTICAL);
		ScrollView.LayoutParams platformParentLp = new ScrollView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		shareMenu.addView(InnerMenu, platformParentLp);

		platformItems = new TextView[platforms.length];
		LinearLayout.LayoutParams platformLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(36));
		for (int i = 0; i < platforms.length; i++) {
			platformItems[i] = new TextView(context);
			platformItems[i].setTag(platforms[i]);
			platformItems[i].setSingleLine();
			platformItems[i].setTextColor(0xffffffff);
			platformItems[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
			platformItems[i].setGravity(Gravity.CENTER);
			try {
				// Label resource is "ssdk_" plus the lower-cased platform name; if it cannot be
				// found, the row is left blank but still shares on click.
				String name = platforms[i].getName().toLowerCase();
				platformItems[i].setText(ResHelper.getStringRes(context, "ssdk_" + name));
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
			InnerMenu.addView(platformItems[i], platformLp);
			platformItems[i].setOnClickListener(this);
		}
	}

	/**
	 * INVISIBLE keeps every menu laid out; the share menu is only touched if it has been built.
	 */
	private void hideMenus() {
		overlay.setVisibility(View.INVISIBLE);
		qualityMenu.setVisibility(View.INVISIBLE);
		fluencyMenu.setVisibility(View.INVISIBLE);
		if (shareMenu != null) {
			shareMenu.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds share parameters from the video info and starts the platform's share; the listener
	 * reports the outcome with toasts, and on success reports the share to the backend.
	 */
	private void shareTo(Platform platform) {
		try {
			ShareParamsWrapper sp = new ShareParamsWrapper();
			// 6: 视频分享
			sp.setShareType(6);
			int resId = ResHelper.getStringRes(context, "srec_share_a_video_clip");
			sp.setTitle(context.getString(resId));
			String name = (String) videoInfo.get("title");
			String shareUrl = (String) videoInfo.get("shareurl");
			sp.setText(name + " " + shareUrl);
			sp.setTitleUrl(shareUrl);
			sp.setUrl(shareUrl);
			sp.setSiteUrl(shareUrl);
			// String.valueOf turns a missing poster into the text "null", which then passes
			// through unchanged.
			String imageUrl = String.valueOf(videoInfo.get("poster"));
			if (imageUrl.endsWith("_1.jpg") || imageUrl.endsWith("_2.jpg")
					|| imageUrl.endsWith("_3.jpg")) {
				// Drops the six-character "_N.jpg" ending and appends "_0_b.jpg", so
				// "poster_2.jpg" becomes "poster_0_b.jpg"; other endings are kept.
				imageUrl = imageUrl.substring(0, imageUrl.length() - 6) + "_0_b.jpg";
			}
			sp.setImageUrl(imageUrl);
			// Final copy so the anonymous listener can reuse the adjusted image URL.
			final String _imageUrl = imageUrl;
			platform.setPlatformActionListener(new ShareListener() {
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					super.onError(platform, action, t);
					MilaLiaLog.getLogger().w(t);
					int resId = ResHelper.getStringRes(context, "srec_share_failed");
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}

				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					int resId = ResHelper.getStringRes(context, "srec_share_success");
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();

					try {
						String videourl = null;
						// The backend report uses the text after the last '/' of the share URL:
						// "a/b/xyz" gives "xyz"; with no slash or an empty URL it stays null.
						if (!TextUtils.isEmpty(shareUrl)) {
							int last = shareUrl.lastIndexOf('/');
							if (last > -1) {
								videourl = shareUrl.substring(last + 1);
							}
						}
						// Reads the user id stored for the platform after sharing, sent along with
						// the report.
						String userId = platform.getDb().getUserId();
						ShareParamsWrapper sp = new ShareParamsWrapper();
						sp.setShareType(6);
						int resId2 = ResHelper.getStringRes(context, "srec_share_a_video_clip");
						sp.setTitle(context.getString(resId2));
						sp.setText(name + " " + shareUrl);
						sp.setTitleUrl(shareUrl);
						sp.setUrl(shareUrl);
						sp.setSiteUrl(shareUrl);
						sp.setImageUrl(_imageUrl);
						// A fresh wrapper with the same values is built only to send its string
						// form as the report's parameters.
						String params = String.valueOf(sp);
						MilaLiaApi.reportShare(videourl, userId, new ShareSdkHelper()
								.getPlatformId(platform.getName()), params, null);
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}
				}

				public void onCancel(Platform platform, int action) {
					int resId = ResHelper.getStringRes(context, "srec_share_cancel");
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}
			});
			// Runs after the listener is set so every outcome reaches it; any exception before or
			// during the call shows the failure toast.
			platform.share(sp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			int resId = ResHelper.getStringRes(context, "srec_share_failed");
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called with 0 to 3 in fluent, SD, HD, original order, just before the menus close.
	 */
	public abstract void onQualitySelected(int quality);

	/**
	 * True while any menu is open, because every menu-opening branch makes the overlay visible and
	 * hideMenus hides it again.
	 */
	public boolean isMenuShowing() {
		return overlay.getVisibility() == View.VISIBLE;
	}

	/**
	 * Called after the quality or share menu becomes visible; not called when switching from the
	 * quality menu to the fluency menu.
	 */
	public abstract void onMenuShow();

	public abstract void onCommentClick();

	/**
	 * Index must be 0 to 3; GONE removes the row so the menu shrinks around the rest.
	 */
	public void hideQualityItem(int qualityItem) {
		fluencyItems[qualityItem].setVisibility(View.GONE);
	}

	/**
	 * Marks qualityItem2 as current and qualityItem1 as not current; both indices must be 0 to 3.
	 */
	public void switchQuality(int qualityItem1, int qualityItem2) {
		LinearLayout qiv1 = fluencyItems[qualityItem1];
		LinearLayout qiv2 = fluencyItems[qualityItem2];

		// Item 1 gets its normal image (column 0) and item 2 its selected image (column 1).
		int resId1 = ResHelper.getBitmapRes(context, qualityResNames[qualityItem1][0]);
		int resId2 = ResHelper.getBitmapRes(context, qualityResNames[qualityItem2][1]);
		// Assumes each row holds its icon at child 0 and label at child 1, the order
		// drawFluencyMenu adds them when the icon loads.
		qiv1.getChildAt(0).setBackgroundResource(resId1);
		qiv2.getChildAt(0).setBackgroundResource(resId2);

		((TextView) qiv1.getChildAt(1)).setTextColor(0xffffffff);
		((TextView) qiv2.getChildAt(1)).setTextColor(0xff187deb);
	}

}
