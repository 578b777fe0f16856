/*
 * Builds a landscape "my videos" screen entirely in code, with no XML. It has a title row at the
 * top left and a row of manage, delete and cancel text buttons at the top right. A vertical column
 * on the left holds the avatar and nickname, a divider, a local-video entry that shares its slot
 * with a hidden manage panel, and a blank spacer, with a MobViewPager filling the area to the
 * right of that column. Every constructor runs setupLayout, which builds the title bar, then the
 * column, then the pager, whose position rules read the column's id. Callers reach the views
 * through public fields, fill in the texts and images left empty here, and toggle the views that
 * start GONE.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build.VERSION;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.gui.MobViewPager;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

/**
 * Callers fill and toggle the public view fields; none are assigned again after construction.
 */
public class SrecMyProfileLand extends RelativeLayout {
	/** 顶部标题栏 */
	public LinearLayout titleLayout;
	/** 顶部标题栏文本 */
	public TextView titleText;
	/** 头像 */
	public AsyncImageView avatarImage;
	/** 昵称 */
	public TextView nameText;
	/** 本地视频 */
	public LinearLayout localVideoLayout;
	/** 本地视频文本 */
	public TextView localVideoText;
	/** 视频分组下的列表视图 */
	public MobViewPager viewPager;
	/** 管理区域 */
	public LinearLayout manageLayout;
	/** 管理图标 */
	public ImageView manageIcon;
	/** 管理文本 */
	public TextView manageText;
	/** 顶部管理按钮 */
	public TextView managerText;
	/** 顶部删除按钮 */
	public TextView deleteText;
	/** 顶部取消按钮 */
	public TextView cancelText;
	
	public SrecMyProfileLand(Context context) {
		super(context);
		setupLayout(context);
	}
	
	public SrecMyProfileLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupLayout(context);
	}

	public SrecMyProfileLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupLayout(context);
	}
	
	private void setupLayout(Context context) {
		// The column must be created before the pager's layout params are built, because rules 78
		// to 80 read videoGroup.getId(), which is set inside createVideoColumn.
		setupTitleBar(context);
		// 视频分组
		LinearLayout videoGroup = createVideoColumn(context);
		// 视频列表视图
		viewPager = new MobViewPager(context);
		viewPager.setId(5);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With both RIGHT_OF the column and ALIGN_PARENT_RIGHT set, RelativeLayout stretches the
		// pager between those edges despite WRAP_CONTENT. Aligning top and bottom to the column
		// makes its height equal to the column's.
		lp.addRule(RelativeLayout.ALIGN_TOP, videoGroup.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, videoGroup.getId());
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, videoGroup.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.leftMargin = GuiHelper.scaleDip(18);
		lp.rightMargin = GuiHelper.scaleDip(28);
		addView(viewPager, lp);
	}
	
	private void setupTitleBar(Context context) {
		// 顶部标题栏
		titleLayout = new LinearLayout(context);
		titleLayout.setId(1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// This margin is also passed as the target height when the title background bitmap is
		// scaled below, so changing it resizes that image too.
		lp.topMargin = GuiHelper.scaleDip(28);
		lp.leftMargin = GuiHelper.scaleDip(43);
		addView(titleLayout, lp);
		// 标题文本背景
		View imageView = new View(context);
		// If loading or scaling the bitmap throws, the error is logged and the title text is still
		// added, just without the image before it.
		try {
			Bitmap bm = BitmapHelper.scaleBitmapByHeight(context,
					ResHelper.getBitmapRes(context, "srec_title_back_base"), lp.topMargin);
			// setBackground exists from API 16; older devices fall back to the deprecated
			// setBackgroundDrawable.
			if (VERSION.SDK_INT >= 16) {
				imageView.setBackground(new BitmapDrawable(getResources(), bm));
			} else {
				imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
			}
			// The view is sized to the scaled bitmap's exact pixels so the background is not
			// stretched.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					bm.getWidth(), bm.getHeight());
			llp.gravity = Gravity.CENTER_VERTICAL;
			llp.rightMargin = GuiHelper.scaleDip(10);
			titleLayout.addView(imageView, llp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		//顶部标题栏文本
		titleText = new TextView(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_VERTICAL;
		// The size is given in COMPLEX_UNIT_PX because the GuiHelper.scaleDip result is already in
		// pixels, so the TextView does not scale it again.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(28));
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setText(ResHelper.getStringRes(context, "srec_my_videos"));
		titleText.setTextColor(0xffffffff);
		titleLayout.addView(titleText, llp);
		// 管理，删除，取消按钮容器
		LinearLayout mdcLayout = new LinearLayout(context);
		mdcLayout.setId(21);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mdcLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The button row sits 20 dips down, against the title bar's 28, and 43 dips in from the
		// right, mirroring the title's left margin.
		lp.topMargin = GuiHelper.scaleDip(20);
		lp.rightMargin = GuiHelper.scaleDip(43);
		addView(mdcLayout, lp);
		// 顶部管理按钮
		managerText = new TextView(context);
		managerText.setIncludeFontPadding(false);
		managerText.setId(31);
		// This padding is 10 raw pixels, not a GuiHelper.scaleDip value like the sizes around it.
		managerText.setPadding(10, 10, 10, 10);
		managerText.setTextColor(0xffffffff);
		managerText.setText(ResHelper.getStringRes(context, "srec_manager"));
		managerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(20));
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mdcLayout.addView(managerText, lp);
		// 顶部删除按钮
		int spacing = GuiHelper.scaleDip(10);
		deleteText = new TextView(context);
		deleteText.setIncludeFontPadding(false);
		deleteText.setId(51);
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(20));
		deleteText.setPadding(10, 10, 10, 10);
		deleteText.setTextColor(0xffffffff);
		deleteText.setText(ResHelper.getStringRes(context, "srec_delete"));
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = spacing;
		mdcLayout.addView(deleteText, lp);
		// 顶部取消按钮
		cancelText = new TextView(context);
		cancelText.setIncludeFontPadding(false);
		cancelText.setId(61);
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(20));
		cancelText.setPadding(10, 10, 10, 10);
		cancelText.setTextColor(0xffffffff);
		cancelText.setText(ResHelper.getStringRes(context, "srec_cancel"));
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = spacing;
		mdcLayout.addView(cancelText, lp);
		// 默认不可见
		cancelText.setVisibility(View.GONE);
		deleteText.setVisibility(View.GONE);
	}
	
	private LinearLayout createVideoColumn(Context context) {
		LinearLayout videoGroup = new LinearLayout(context);
		// This id is what the pager's RIGHT_OF and ALIGN_TOP/ALIGN_BOTTOM rules refer to. Without
		// it getId() would return NO_ID and those rules would not anchor to the column.
		videoGroup.setId(4);
		videoGroup.setOrientation(LinearLayout.VERTICAL);
		int widthPx = GuiHelper.scaleDip(149);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				widthPx, LayoutParams.WRAP_CONTENT);
		// Pinning the column to both the parent's top and bottom makes its height the parent
		// height minus the 71-dip top and 11-dip bottom margins. The top margin keeps it clear of
		// the title bar.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.topMargin = GuiHelper.scaleDip(71);
		lp.leftMargin = GuiHelper.scaleDip(28);
		lp.bottomMargin = GuiHelper.scaleDip(11);
		addView(videoGroup, lp);
		// 头像容器
		RelativeLayout avatarContainer = new RelativeLayout(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The avatar slot, the local-video slot and the trailing spacer carry weights 0.31431,
		// 0.33634 and 0.35035 (summing to 1.001). Their heights therefore come from the column's
		// height, not from their content.
		llp.weight = 0.31431f;
		videoGroup.addView(avatarContainer, llp);
		// 头像和昵称容器
		LinearLayout avatarContain = new LinearLayout(context);
		avatarContain.setOrientation(LinearLayout.VERTICAL);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The inner avatar-and-name stack is centred within its weighted slot whatever height that
		// slot receives.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		avatarContainer.addView(avatarContain, lp);
		// 头像
		avatarImage = new AsyncImageView(context);
		int sizePx = GuiHelper.scaleDip(56);
		llp = new LinearLayout.LayoutParams(sizePx, sizePx);
		llp.bottomMargin = GuiHelper.scaleDip(14);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		avatarContain.addView(avatarImage, llp);
		// 昵称
		nameText = new TextView(context);
		llp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity= Gravity.CENTER_HORIZONTAL;
		nameText.setGravity(Gravity.CENTER);
		// The nickname is kept to one line so a long name cannot push the column's layout down.
		nameText.setSingleLine();
		nameText.setTextColor(0xffffffff);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		avatarContain.addView(nameText, llp);
		// 分隔线
		View line = new View(context);
		line.setBackgroundColor(0xff2370c4);
		// sizePx is reused here as the divider's 1-dip thickness.
		sizePx = GuiHelper.scaleDip(1);
		videoGroup.addView(line, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, sizePx));
		// 本地视频
		RelativeLayout localVideoContainer = new RelativeLayout(context);
		llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llp.weight = 0.33634f;
		videoGroup.addView(localVideoContainer, llp);
		// 本地视频
		localVideoLayout = new LinearLayout(context);
		localVideoLayout.setOrientation(LinearLayout.VERTICAL);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// localVideoLayout and manageLayout below are both centred in this same container, so they
		// occupy the same spot. Callers show one or the other.
		localVideoContainer.addView(localVideoLayout, lp);
		// 本地视频图标
		ImageView localVideoIcon = new ImageView(context);
		try {
			// The icon is scaled to a 25-dip height. If that throws, the error is logged and the
			// entry shows only its text.
			Bitmap bm = BitmapHelper.scaleBitmapByHeight(context,
					ResHelper.getBitmapRes(context, "srec_localvideo_land"), GuiHelper.scaleDip(25));
			llp = new LinearLayout.LayoutParams(
					bm.getWidth(), bm.getHeight());
			llp.gravity= Gravity.CENTER_HORIZONTAL;
			localVideoIcon.setImageBitmap(bm);
			localVideoLayout.addView(localVideoIcon, llp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		// 本地视频文本
		localVideoText = new TextView(context);
		llp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity= Gravity.CENTER_HORIZONTAL;
		// The chained assignment keeps the 8-dip gap in textTopMargin so manageText below reuses
		// it and both panels line up.
		int textTopMargin = llp.topMargin = GuiHelper.scaleDip(8);
		localVideoText.setGravity(Gravity.CENTER);
		localVideoText.setSingleLine();
		localVideoText.setTextColor(0xffffffff);
		localVideoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		localVideoLayout.addView(localVideoText, llp);
		// 管理区域，包含图标和文本
		manageLayout = new LinearLayout(context);
		manageLayout.setOrientation(LinearLayout.VERTICAL);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		localVideoContainer.addView(manageLayout, lp);
		// 默认不显示
		manageLayout.setVisibility(View.GONE);
		// 管理图标
		manageIcon = new ImageView(context);
		// The manage icon gets a fixed 42 by 26 dip box, and no image is set here.
		llp = new LinearLayout.LayoutParams(
				GuiHelper.scaleDip(42), GuiHelper.scaleDip(26));
		llp.gravity= Gravity.CENTER_HORIZONTAL;
		manageLayout.addView(manageIcon, llp);
		// 管理文本
		manageText = new TextView(context);
		llp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity= Gravity.CENTER_HORIZONTAL;
		llp.topMargin = textTopMargin;
		manageText.setTextColor(0xffffffff);
		manageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		manageLayout.addView(manageText, llp);
		// 占位
		line = new View(context);
		llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llp.weight = 0.35035f;
		videoGroup.addView(line, llp);
		return videoGroup;
	}
	
}
