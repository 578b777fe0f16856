/*
 * Stacks a full-size background image under a fixed-size, centred pager of image cards. Clipping
 * is turned off on both views, so neighbouring cards stay visible outside the pager, shrunk and
 * shifted by CardGalleryTransformer. setData passes URLs to the adapter. dispatchTouchEvent hands
 * every touch to the pager while deciding, move by move, whether the parent may intercept.
 */
package com.evrenor.mistudy.view.widget.cardgallery;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvelia.androidbase.utils.DisplayUtils;

import java.util.List;

public class CardGallery extends FrameLayout {

    ImageView bg;
    GalleryViewPager vp;
    CardGalleryAdapter adapter;

    /**
     * Pager size and page gap in dp, turned into pixels in init; the width also sets the
     * transformer's shift distance.
     */
    final float vpWidth = 133;
    final float vpHeight = 173;
    final float vpMargin = 9;

    public CardGallery(@NonNull Context context) {
        this(context, null);
    }

    public CardGallery(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardGallery(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public void setData(List<String> gellery) {
        if(adapter != null) {
            adapter.setData(gellery);
            // A second refresh is posted to run 100 ms after the adapter's own notify inside
            // setData.
            vp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 100);
        }
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if(vp != null) {
            vp.addOnPageChangeListener(listener);
        }
    }

    public ImageView getBgView() {
        return bg;
    }

    private void init(Context context) {
        bg = new ImageView(context);
        LayoutParams lpBg = new LayoutParams(-1, -1);
        lpBg.gravity = Gravity.CENTER;
        bg.setLayoutParams(lpBg);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        adapter = new CardGalleryAdapter(context);

        vp = new GalleryViewPager(context);
        LayoutParams lp = new LayoutParams
                (DisplayUtils.dip2px(context, vpWidth), DisplayUtils.dip2px(context, vpHeight));
        lp.gravity = Gravity.CENTER;
        vp.setLayoutParams(lp);
        // Keeps up to five pages on each side attached, so the shrunken neighbours are still
        // drawn.
        vp.setOffscreenPageLimit(5);
        vp.setPageMargin(DisplayUtils.dip2px(context, vpMargin));
        vp.setPageTransformer(true, new CardGalleryTransformer(context, vpWidth));
        vp.setAdapter(adapter);
        // Clipping is off on the pager and on this layout so pages outside the pager's bounds
        // still draw.
        vp.setClipChildren(false);
        vp.setOverScrollMode(OVER_SCROLL_NEVER);

        addView(bg);
        addView(vp);

        setClipChildren(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down resets the last point to 0,0 rather than to the touch, so the first move is
                // measured from the screen origin. For example, a down at (500,800) followed by a
                // move to (510,802) compares 510 with 802 and lets the parent intercept.
                lastX = 0;
                lastY = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // Mostly horizontal moves keep the parent from intercepting, and mostly vertical
                // ones allow it; ties count as horizontal.
                if (Math.abs(x - lastX) >= Math.abs(y - lastY)) {

                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {

                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
        }

        // Every event goes straight to the pager instead of the usual child dispatch, and the
        // pager's result is returned.
        return vp.dispatchTouchEvent(event);
    }

    /**
     * Start at -1, but every down resets them to 0 before a move reads them.
     */
    int lastX = -1;
    int lastY = -1;

    public void setCurrentItem(int index) {
        if(vp != null) {
            vp.setCurrentItem(index);
        }
    }

    public int getCurrentItem() {
        if(vp == null) {
            return 0;
        }

        return vp.getCurrentItem();
    }
}
