/*
 * Builds the landscape video player's overlay panel and adds its views straight into the
 * controller: a top-left back bar, a time and seek bar to its right, and an author bar beneath
 * them that shows the avatar, title, nickname and a grid of up to nine key/value attachments. The
 * constructor lays out every view, and bindData later fills them from one data map. Playback
 * updates flow in through onProgressChange and updateDuration, both measured in milliseconds. Seek
 * bar touches set a tracking flag that callers read through isTracking. A click on the back bar
 * finishes the FakeActivity given to setActivity.
 */
package cn.milalia.gui.components.land;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.layouts.OnProgressChangeListener;
import cn.milalia.core.gui.layouts.OnSrecSeekBarChangeListener;
import cn.milalia.core.gui.layouts.SrecSeekBar;
import cn.milalia.core.gui.layouts.SrecSeekable;
import cn.milalia.gui.layouts.land.SrecOnlineVideoControllerLand;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractLandControllerPanel implements View.OnClickListener,
		FAUser, OnProgressChangeListener, OnSrecSeekBarChangeListener {
	/**
	 * Read only by onClick, so setActivity must have been called before the back bar can be
	 * tapped.
	 */
	private FakeActivity activity;
	private SrecOnlineVideoControllerLand controller;
	private LinearLayout titleBar;
	private LinearLayout authorBar;
	private SrecSeekBar seekBar;
	/**
	 * Map given to bindData, from which the "avatar", "nickname", "title" and "attdata" entries
	 * are read.
	 */
	private HashMap<String, Object> data;
	private AsyncImageView avatarView;
	private TextView nicknameView;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private TextView titleView;
	private LinearLayout attachmentsView;
	private Context context;
	/**
	 * True between the seek bar's start-tracking and stop-tracking callbacks.
	 */
	private boolean tracking;

	/**
	 * 创建一个抽象的横屏面板
	 * 
	 * @param ovc
	 *            横屏视屏播放器控件的控制器
	 */
	public AbstractLandControllerPanel(SrecOnlineVideoControllerLand ovc) {
		this.controller = ovc;
		context = ovc.getContext();
		// The title bar must be built first, because the progress and author bars position
		// themselves with rules that refer to its id.
		buildTitleBar();
		buildProgressBar();
		buildAuthorPanel();
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	private void addToRoot(View view, RelativeLayout.LayoutParams lp) {
		controller.addView(view, lp);
	}

	private Resources getResources() {
		return controller.getResources();
	}

	private void buildTitleBar() {
		titleBar = new LinearLayout(context);
		// The ids 1, 2 and 3 given to the three bars only need to differ, so the RelativeLayout
		// rules can point at the title bar.
		titleBar.setId(1);
		titleBar.setBackgroundColor(0x82000000);
		int paddingV = GuiHelper.scaleDip(17);
		int paddingH = GuiHelper.scaleDip(23);
		titleBar.setPadding(paddingH, paddingV, paddingH, 0);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addToRoot(titleBar, rlp);

		titleBar.setOnClickListener(this);
		View backBase = new View(context);
		// The same height drives both the back arrow bitmap and the back label's pixel text size,
		// so the two line up.
		int h = GuiHelper.scaleDip(21);
		try {
			int id = ResHelper.getBitmapRes(context, "srec_title_back_base");
			Bitmap bm = BitmapHelper.scaleBitmapByHeight(context, id, h);
			// View.setBackground exists only from API 16, so older devices fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				backBase.setBackground(new BitmapDrawable(getResources(), bm));
			}
			else {
				backBase.setBackgroundDrawable(new BitmapDrawable(getResources(),
						bm));
			}
			// The arrow view is sized to the scaled bitmap, keeping its aspect ratio at the 21dp
			// height.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					bm.getWidth(), bm.getHeight());
			llp.gravity = Gravity.CENTER_VERTICAL;
			llp.rightMargin = GuiHelper.scaleDip(8);
			titleBar.addView(backBase, llp);
		} catch (Throwable t) {
			// If the arrow cannot be loaded, the bar still gets its text label below.
			MilaLiaLog.getLogger().w(t);
		}

		TextView backText = new TextView(context);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp1.gravity = Gravity.CENTER_VERTICAL;
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
		backText.setText(ResHelper.getStringRes(context, "srec_back"));
		backText.setTextColor(0xffffffff);
		titleBar.addView(backText, llp1);
	}

	private void buildProgressBar() {
		LinearLayout progressBar = new LinearLayout(context);
		progressBar.setId(2);
		progressBar.setBackgroundColor(0x82000000);
		int paddingV = GuiHelper.scaleDip(17);
		int paddingH = GuiHelper.scaleDip(23);
		// The left padding is zero because this bar sits directly right of the title bar, which
		// already pads itself.
		progressBar.setPadding(0, paddingV, paddingH, 0);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Aligning top and bottom to the title bar gives both bars the same height; the bar
		// stretches from the title bar's right edge to the parent's right edge.
		rlp.addRule(RelativeLayout.ALIGN_TOP, titleBar.getId());
		rlp.addRule(RelativeLayout.ALIGN_BOTTOM, titleBar.getId());
		rlp.addRule(RelativeLayout.RIGHT_OF, titleBar.getId());
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addToRoot(progressBar, rlp);

		currentTimeView = new TextView(context);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp1.gravity = Gravity.CENTER_VERTICAL;
		int s = GuiHelper.scaleDip(14);
		currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
		currentTimeView.setText("00:00");
		currentTimeView.setTextColor(0xffffffff);
		progressBar.addView(currentTimeView, llp1);

		seekBar = new SrecSeekBar(context);
		seekBar.setBackgroundColor(0xffBFBFBF);
		seekBar.setProgressColor(0xff2378D5);
		seekBar.setThumbColor(0xffffffff);
		seekBar.setSecondaryProgress(GuiHelper.scaleDip(3));
		LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				GuiHelper.scaleDip(16));
		alp.gravity = Gravity.CENTER_VERTICAL;
		// Weight 1 lets the seek bar take whatever width the two time labels leave.
		alp.weight = 1;
		alp.leftMargin = alp.rightMargin = GuiHelper.scaleDip(8);
		progressBar.addView(seekBar, alp);
		seekBar.setOnSrecSeekBarChangeListener(this);

		totalTimeView = new TextView(context);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp3.gravity = Gravity.CENTER_VERTICAL;
		totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
		totalTimeView.setText("00:00");
		totalTimeView.setTextColor(0xffffffff);
		progressBar.addView(totalTimeView, llp3);
	}

	private void buildAuthorPanel() {
		authorBar = new LinearLayout(context);
		authorBar.setId(3);
		authorBar.setBackgroundColor(0x82000000);
		int paddingH = GuiHelper.scaleDip(42);
		int paddingV = GuiHelper.scaleDip(14);
		int paddingD = GuiHelper.scaleDip(8);
		authorBar.setPadding(paddingH, paddingV, paddingH, paddingD);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Spans the full width just below the title bar, so it also sits below the progress bar,
		// which shares the title bar's top and bottom.
		rlp.addRule(RelativeLayout.BELOW, titleBar.getId());
		addToRoot(authorBar, rlp);

		avatarView = new AsyncImageView(context);
		avatarView.setRound(GuiHelper.scaleDip(6));
		int i = GuiHelper.scaleDip(36);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(i, i);
		llp.gravity = Gravity.TOP | Gravity.LEFT;
		authorBar.addView(avatarView, llp);
		avatarView.setOnClickListener(this);

		LinearLayout nicknamePanel = new LinearLayout(context);
		nicknamePanel.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The title and nickname column takes about 0.6 of the spare width, and the attachments
		// column takes 0.4.
		llp1.weight = 0.6f;
		llp1.leftMargin = GuiHelper.scaleDip(7);
		authorBar.addView(nicknamePanel, llp1);

		titleView = new TextView(context);
		titleView.setBackgroundColor(0x00000000);
		titleView.setPadding(0, 0, 0, 0);
		titleView.setGravity(Gravity.TOP | Gravity.LEFT);
		titleView.setTextColor(0xffffffff);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(16));
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setMaxLines(2);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nicknamePanel.addView(titleView, llp3);

		nicknameView = new TextView(context);
		nicknameView.setTextColor(0xffDFDFDF);
		nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(14));
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nicknamePanel.addView(nicknameView, llp2);

		// This separator is always the child just before attachmentsView, and buildAttachments
		// shows or hides it by that position.
		View vline = new View(context);
		int vlineW = GuiHelper.scaleDip(1);
		vline.setBackgroundColor(0xff676767);
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(vlineW,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llp4.gravity = Gravity.CENTER_VERTICAL;
		llp4.bottomMargin = llp4.topMargin = llp4.rightMargin = llp4.leftMargin = paddingD;
		authorBar.addView(vline, llp4);

		attachmentsView = new LinearLayout(context);
		attachmentsView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp5.weight = 0.4f;
		authorBar.addView(attachmentsView, llp5);
	}

	/** 初始化视图时绑定视频作者的信息 */
	public void bindData(HashMap<String, Object> data) {
		// data must be non-null; a rebind replaces all text and rebuilds the attachments.
		this.data = data;
		int id = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		// The default user icon resource id is passed along with the avatar URL.
		avatarView.execute((String) data.get("avatar"), id);
		id = ResHelper.getStringRes(context, "srec_by_x");
		// The nickname is formatted into the "srec_by_x" string resource.
		String s = context.getString(id, data.get("nickname"));
		nicknameView.setText(s);
		titleView.setText((String) data.get("title"));

		buildAttachments();
	}

	private void buildAttachments() {
		// Expects "attdata" to be a list of maps that each hold "key" and "value" strings.
		ArrayList<HashMap<String, Object>> attdata = (ArrayList<HashMap<String, Object>>) data
				.get("attdata");
		if (attdata != null && attdata.size() > 0) {
			attachmentsView.setVisibility(View.VISIBLE);
			// The index minus one is the separator line, which appears or disappears together with
			// the attachments.
			int i = authorBar.indexOfChild(attachmentsView) - 1;
			authorBar.getChildAt(i).setVisibility(View.VISIBLE);
			// Clearing old rows keeps a second bindData call from stacking a new grid under the
			// old one.
			attachmentsView.removeAllViews();

			int count = attdata.size();
			// Only the first nine entries are shown, as three rows of three.
			if (count > 9) {
				count = 9;
			}
			// The row count is count / 3 rounded up; for 7 entries that is 2 plus 1 for the
			// remainder, so 3 rows.
			int lineCount = count / 3;
			if (count % 3 > 0) {
				lineCount++;
			}
			// Every cell of the last row is created even when it stays empty, so columns keep
			// equal widths; with 7 entries, cells 7 and 8 stay blank.
			LinearLayout[] items = new LinearLayout[lineCount * 3];
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.weight = 1;
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp1.weight = 1;

			for (int x = 0; x < lineCount; x++) {
				LinearLayout line = new LinearLayout(context);
				attachmentsView.addView(line, llp);
				for (int y = 0; y < 3; y++) {
					int index = x * 3 + y;
					items[index] = new LinearLayout(context);
					line.addView(items[index], llp1);
				}
			}

			// Fresh parameters for the key and value views: the key wraps its text, and the value
			// (weight 1) fills the rest of its cell.
			llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp1.weight = 1;
			for (int i2 = 0; i2 < count; i2++) {
				HashMap<String, Object> hm = attdata.get(i2);
				TextView key = new TextView(context);
				key.setTextColor(0xffDFDFDF);
				key.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						GuiHelper.scaleDip(14));
				key.setSingleLine();
				// ": " is appended to each key, so a key "Size" shows as "Size: ".
				key.setText((String) hm.get("key") + ": ");
				key.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				items[i2].addView(key, llp);
				TextView value = new TextView(context);
				value.setTextColor(0xffDFDFDF);
				value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						GuiHelper.scaleDip(14));
				value.setSingleLine();
				value.setText((String) hm.get("value"));
				value.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				value.setEllipsize(TextUtils.TruncateAt.END);
				items[i2].addView(value, llp1);
			}

		}
		else {
			// With no attachments, the column and its separator are both GONE, so the title column
			// gets all the width.
			attachmentsView.setVisibility(View.GONE);
			int i = authorBar.indexOfChild(attachmentsView) - 1;
			authorBar.getChildAt(i).setVisibility(View.GONE);
		}
	}

	public void onClick(View view) {
		// Avatar clicks are routed here too but do nothing; only the back bar reacts.
		if (view.equals(titleBar)) {
			activity.finish();
		}
	}

	/**
	 * 改变播放进度
	 */
	public void onProgressChange(int progress) {
		// progress is in milliseconds, and the label gets whole seconds: 65400 ms becomes
		// formatTime(65).
		currentTimeView.setText(MilaLiaApi.formatTime(progress / 1000));
		seekBar.setProgress(progress);
	}

	/**
	 * 手动刷新进度
	 */
	public void refreshProgress() {
		// Passing the current progress re-shows both the seek bar and the time label at that position.
		onProgressChange(seekBar.getProgress());
	}

	/** 开始滚动 */
	public void onStartTrackingTouch(SrecSeekable seekBar) {
		// Set while the user drags the seek bar.
		tracking = true;
	}

	/** 结束滚动 */
	public void onStopTrackingTouch(SrecSeekable seekBar) {
		tracking = false;
	}

	/** 更新视频时长 */
	public void updateDuration(MediaPlayer mediaPlayer) {
		// The seek bar's max is the duration in milliseconds, matching the units later passed to
		// onProgressChange.
		int millis = mediaPlayer.getDuration();
		seekBar.setMax(millis);
		totalTimeView.setText(MilaLiaApi.formatTime(millis / 1000));
	}

	/** 当前是否正在滚动进度条 */
	public boolean isTracking() {
		return tracking;
	}

}
