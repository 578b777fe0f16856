/*
 * Shows one view at a time. showSlide clears the frame, asks the adapter for the view at a
 * position, passing back the view it cached there, and adds it. The flip runnable reposts itself
 * on this view's handler while flipping is true. resume and stop switch that loop on and off.
 */
package cn.milalia.gui.layouts;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * 轮播图：每次显示适配器的一项，每隔flipInterval毫秒翻到下一项。
 * 一项显示时通知适配器onItemShown，被点击时通知onItemClick。
 */
public class SrecGallery extends FrameLayout {
	private GalleryAdapter adapter;
	/**
	 * A cache by position, passed back to getView as the view to reuse. setAdapter clears it
	 * because the old views belong to the old adapter.
	 */
	private final SparseArray<View> slides = new SparseArray<View>();
	private int current;
	private int flipInterval;
	private boolean flipping;
	private final Runnable flip = new Runnable() {
		public void run() {
			if (flipping && adapter != null && adapter.getCount() > 0) {
				// Wraps around: with 3 items, position 2 is followed by 0.
				showSlide((current + 1) % adapter.getCount());
				postDelayed(this, flipInterval);
			}
		}
	};

	public SrecGallery(Context context) {
		super(context);
	}

	public void setFlipInterval(int millis) {
		flipInterval = millis;
	}

	public void setAdapter(GalleryAdapter adapter) {
		this.adapter = adapter;
		slides.clear();
		showSlide(0);
		resume();
	}

	private void showSlide(int position) {
		removeAllViews();
		// Past the end, or with no adapter, the frame is left empty and current keeps its old
		// value.
		if (adapter == null || position >= adapter.getCount()) {
			return;
		}
		current = position;
		final View slide = adapter.getView(position, slides.get(position), this);
		slides.put(position, slide);
		slide.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				adapter.onItemClick(v);
			}
		});
		addView(slide);
		adapter.onItemShown(slide);
	}

	/** 继续翻页 */
	public void resume() {
		// Removing first keeps a single pending flip even if resume is called repeatedly. An
		// interval of 0 or less turns flipping off.
		removeCallbacks(flip);
		flipping = flipInterval > 0;
		if (flipping) {
			postDelayed(flip, flipInterval);
		}
	}

	/** 停止翻页 */
	public void stop() {
		flipping = false;
		removeCallbacks(flip);
	}

	/** 轮播图的适配器 */
	public static abstract class GalleryAdapter extends BaseAdapter {
		protected final SrecGallery gallery;

		public GalleryAdapter(SrecGallery gallery) {
			this.gallery = gallery;
		}

		public abstract void onItemShown(View itemView);

		public abstract void onItemClick(View itemView);
	}
}
