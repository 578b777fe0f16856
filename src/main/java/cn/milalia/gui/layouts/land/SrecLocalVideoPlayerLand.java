/*
 * Builds the landscape screen for playing and trimming a local video. A full-screen video view, a
 * transparent overlay and a control panel are stacked in that order. The panel has a top bar, a
 * centred play button, a bottom bar with the trim timeline and three toggle buttons, and two
 * pop-up menus anchored above the bottom bar. One listener, given through
 * ControlPanel.setOnClickListener, receives menu item clicks, which it tells apart by tag, and
 * narration stops. Timeline writes the outer view's seekPending and seeking flags.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.layouts.SrecVideoView;
import cn.milalia.uploader.biz.LocalVideoStore;
import cn.milalia.core.gui.share.ShareSdkHelper;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

/**
 * 横屏本地视频播放与编辑：全屏播放，上面是控制面板（返回、播放、作者、描述、剪辑时间轴、
 * 剪辑/配音/分享按钮及其菜单），面板隐藏时由透明的overlay接收点击。
 */
public class SrecLocalVideoPlayerLand extends FrameLayout {
	public SrecVideoView videoView;
	public ControlPanel controlPanel;
	public View overlay;
	/** 剪辑范围变了，下次播放从范围起点开始 */
	public boolean seekPending;
	/** 正在拖动时间轴 */
	public boolean seeking;
	/**
	 * Stored by setActivity and read only when the narrator panel starts, so it must be set before
	 * the narrate button is used.
	 */
	private FakeActivity activity;

	public SrecLocalVideoPlayerLand(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		videoView = new SrecVideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// Child order sets the stacking: the video is at the bottom, the overlay is above it and
		// the control panel is on top. The overlay and the panel both start invisible.
		overlay = new View(context);
		overlay.setVisibility(View.INVISIBLE);
		addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		controlPanel = new ControlPanel(context);
		controlPanel.setVisibility(View.INVISIBLE);
		addView(controlPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	/** 控制面板；交给它的点击监听者也接收菜单项（剪辑、删除、分享平台）与配音结束 */
	public class ControlPanel extends RelativeLayout {
		public View backButton;
		public View playButton;
		public AsyncImageView avatarView;
		public TextView authorText;
		public EditText descriptionInput;
		public View editButton;
		public Timeline timeline;
		public View trimButton;
		public View narratorButton;
		public View shareButton;
		public LinearLayout trimMenu;
		public LinearLayout platformMenu;
		public View[] platformButtons;
		private LocalVideoStore video;
		private OnClickListener listener;

		ControlPanel(Context c) {
			super(c);
			setBackgroundColor(0x66000000);
			int pad = GuiHelper.scaleDip(8);
			setPadding(pad, pad, pad, pad);

			LinearLayout top = new LinearLayout(c);
			top.setId(1);
			top.setGravity(Gravity.CENTER_VERTICAL);
			addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			backButton = button(c, top, ResHelper.getStringRes(c, "srec_back"), null);
			avatarView = new AsyncImageView(c);
			top.addView(avatarView, new LinearLayout.LayoutParams(GuiHelper.scaleDip(32), GuiHelper.scaleDip(32)));
			authorText = new TextView(c);
			authorText.setTextColor(Color.WHITE);
			authorText.setPadding(pad, 0, pad, 0);
			top.addView(authorText);
			descriptionInput = new EditText(c);
			// With TYPE_NULL, no input method editing is offered for this field.
			descriptionInput.setInputType(InputType.TYPE_NULL);
			descriptionInput.setTextColor(Color.WHITE);
			descriptionInput.setHint(ResHelper.getStringRes(c, "srec_share_a_video_clip"));
			top.addView(descriptionInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// Passing 0 as the resource id makes button() show the literal text instead.
			editButton = button(c, top, 0, "\u270e");

			playButton = new View(c);
			playButton.setBackgroundResource(ResHelper.getBitmapRes(c, "srec_pause_video_icon_base"));
			LayoutParams lp = new LayoutParams(GuiHelper.scaleDip(48), GuiHelper.scaleDip(48));
			lp.addRule(CENTER_IN_PARENT);
			addView(playButton, lp);

			LinearLayout bottom = new LinearLayout(c);
			// Ids let RelativeLayout rules refer to these bars. menu() anchors each menu ABOVE id
			// 2, this bottom bar.
			bottom.setId(2);
			bottom.setGravity(Gravity.CENTER_VERTICAL);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(48));
			lp.addRule(ALIGN_PARENT_BOTTOM);
			addView(bottom, lp);
			timeline = new Timeline(c);
			bottom.addView(timeline, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

			// Menu items carry tags: a resource name string here, and a Platform object for share
			// entries. The single shared listener can therefore tell which item was clicked from
			// getTag().
			trimMenu = menu(c, 3);
			button(c, trimMenu, ResHelper.getStringRes(c, "srec_trim"), null).setTag("srec_trim");
			button(c, trimMenu, ResHelper.getStringRes(c, "srec_delete"), null).setTag("srec_delete");
			platformMenu = menu(c, 4);
			platformButtons = new View[0];
			// Platform buttons start as an empty array, which setOnClickListener can loop over. A
			// failure while loading platforms is logged rather than stopping the panel from being
			// built.
			try {
				ShareSdkHelper.Platform[] platforms = new ShareSdkHelper().getPlatforms();
				platformButtons = new View[platforms == null ? 0 : platforms.length];
				for (int i = 0; i < platformButtons.length; i++) {
					TextView b = button(c, platformMenu, 0, platforms[i].getName());
					b.setTag(platforms[i]);
					platformButtons[i] = b;
				}
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
			// The trim and share buttons toggle their menus. The narrate button has no menu, and
			// toggle() turns that into opening the narrator panel.
			trimButton = toggle(c, bottom, "srec_trim", trimMenu);
			narratorButton = toggle(c, bottom, "srec_narrate", null);
			shareButton = toggle(c, bottom, "srec_share", platformMenu);
		}

		/**
		 * textRes is used only when it is positive; otherwise the literal text is shown. The
		 * button is added to parent before it is returned.
		 */
		private TextView button(Context c, LinearLayout parent, int textRes, String text) {
			TextView b = new TextView(c);
			if (textRes > 0) {
				b.setText(textRes);
			} else {
				b.setText(text);
			}
			b.setTextColor(Color.WHITE);
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(15));
			b.setGravity(Gravity.CENTER);
			int pad = GuiHelper.scaleDip(8);
			b.setPadding(pad, pad, pad, pad);
			parent.addView(b);
			return b;
		}

		/**
		 * Menus start GONE and sit right-aligned just above the bottom bar (id 2). They are added
		 * after the bars, so they draw over them.
		 */
		private LinearLayout menu(Context c, int id) {
			LinearLayout menu = new LinearLayout(c);
			menu.setOrientation(LinearLayout.VERTICAL);
			menu.setBackgroundColor(0xcc3d4a4e);
			menu.setVisibility(View.GONE);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(ABOVE, 2);
			lp.addRule(ALIGN_PARENT_RIGHT);
			addView(menu, lp);
			return menu;
		}

		/** 底栏按钮：点击时除了交给监听者，还打开它的菜单（配音按钮打开配音面板） */
		private View toggle(final Context c, LinearLayout parent, String textRes, final View menu) {
			TextView b = new TextView(c) {
				@Override
				public boolean performClick() {
					// The state is read before hideMenus(), which closes every menu. Clicking the
					// button of an open menu therefore closes it, and clicking another button
					// opens its menu and closes the rest.
					boolean open = menu != null && menu.getVisibility() != View.VISIBLE;
					hideMenus();
					if (open) {
						menu.setVisibility(View.VISIBLE);
					} else if (menu == null) {
						showNarrator(c);
					}
					// After the menu work, the ordinary click runs and reaches any listener set on
					// this button.
					return super.performClick();
				}
			};
			b.setText(ResHelper.getStringRes(c, textRes));
			b.setTextColor(Color.WHITE);
			int pad = GuiHelper.scaleDip(10);
			b.setPadding(pad, 0, pad, 0);
			parent.addView(b);
			return b;
		}

		private void showNarrator(Context c) {
			// Narration needs a video id, so nothing happens until setVideo() has been called.
			if (video == null) {
				return;
			}
			final SrecLocalVideoNarratorLand narrator = new SrecLocalVideoNarratorLand(c, video.getId());
			narrator.setOnNarratorStopListener(new SrecLocalVideoNarratorLand.OnNarratorStopListener() {
				public void onNarratorStop() {
					// On stopping, the narrator removes itself from the panel. It then forwards
					// the stop to the shared listener, but only if that listener also implements
					// the stop callback.
					removeView(narrator);
					if (listener instanceof SrecLocalVideoNarratorLand.OnNarratorStopListener) {
						((SrecLocalVideoNarratorLand.OnNarratorStopListener) listener).onNarratorStop();
					}
				}
			});
			// Added last at full size, the narrator covers the rest of the panel. It is started
			// with the outer view's activity.
			addView(narrator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			narrator.start(activity);
		}

		@Override
		public void setOnClickListener(OnClickListener l) {
			// The listener is also set on the panel itself, so taps on empty panel space reach it,
			// and it is kept for forwarding narration stops. Menu items get the same listener; the
			// toggle buttons are not touched here.
			super.setOnClickListener(l);
			listener = l;
			for (int i = 0; i < trimMenu.getChildCount(); i++) {
				trimMenu.getChildAt(i).setOnClickListener(l);
			}
			for (View b : platformButtons) {
				b.setOnClickListener(l);
			}
		}

		public void hideMenus() {
			trimMenu.setVisibility(View.GONE);
			platformMenu.setVisibility(View.GONE);
		}

		/** 面板属于哪个本地视频：时间轴取它的时长 */
		public void setVideo(LocalVideoStore video) {
			this.video = video;
			// Duration must be set before setRange(), which clamps the end point to it. The whole
			// range from 0 is then selected and seekPending is raised.
			timeline.duration = (int) video.getDuration();
			timeline.setRange(0, timeline.duration);
		}
	}

	/** 剪辑时间轴：一排缩略图，两个把手选出起点与终点（毫秒） */
	public class Timeline extends View {
		private Bitmap[] thumbnails;
		/**
		 * All timeline values are in milliseconds. Duration is written directly by
		 * ControlPanel.setVideo, and a duration of zero disables both touch handling and the range
		 * overlay.
		 */
		private int duration;
		private int start;
		private int end;
		private final Paint paint = new Paint();

		Timeline(Context c) {
			super(c);
		}

		/** 可在后台线程调用 */
		public void setThumbnails(Bitmap[] thumbnails) {
			this.thumbnails = thumbnails;
			postInvalidate();
		}

		public int getStartPoint() {
			return start;
		}

		public int getEndPoint() {
			return end;
		}

		public int getDuration() {
			return duration;
		}

		public void setRange(int start, int end) {
			// For values within 0..duration, this orders and clamps the pair. With duration 60000,
			// setRange(50000, 20000) gives start 20000 and end 50000.
			this.start = Math.max(0, Math.min(start, end));
			this.end = Math.min(duration, Math.max(start, end));
			// Every range change, including the first one from setVideo(), marks that the next
			// playback should seek to the new start.
			seekPending = true;
			invalidate();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (getWidth() == 0 || duration == 0) {
				return false;
			}
			// Maps the clamped touch x to a time; the long product keeps duration * x from
			// overflowing int. With duration 60000 and width 600, x = 150 gives 60000 * 150 / 600
			// = 15000 ms.
			int ms = (int) ((long) duration * Math.max(0, Math.min(getWidth(), (int) event.getX())) / getWidth());
			// seeking stays true for DOWN and MOVE and clears on UP or CANCEL.
			seeking = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
			// 拖动离哪个把手近就移动哪个
			if (Math.abs(ms - start) <= Math.abs(ms - end)) {
				// Ties go to the start handle. With range 0..60000, a touch at 15000 is 15000 from
				// start and 45000 from end, so start moves to 15000.
				setRange(ms, end);
			} else {
				setRange(start, ms);
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			if (thumbnails != null) {
				// Thumbnails share the width by integer division, so any remainder is left empty
				// at the right. For example, width 1000 with 3 thumbnails gives 333 px slots
				// ending at 999. Null entries leave gaps.
				int tw = w / thumbnails.length;
				for (int i = 0; i < thumbnails.length; i++) {
					if (thumbnails[i] != null) {
						canvas.drawBitmap(thumbnails[i], null, new Rect(i * tw, 0, (i + 1) * tw, h), paint);
					}
				}
			}
			if (duration > 0) {
				// The area outside the chosen range is dimmed. Then a 6 px green handle is drawn
				// just inside each end of the range.
				paint.setColor(0x99000000);
				canvas.drawRect(0, 0, (float) w * start / duration, h, paint);
				canvas.drawRect((float) w * end / duration, 0, w, h, paint);
				paint.setColor(0xff4cd964);
				canvas.drawRect((float) w * start / duration, 0, (float) w * start / duration + 6, h, paint);
				canvas.drawRect((float) w * end / duration - 6, 0, (float) w * end / duration, h, paint);
			}
		}
	}
}
