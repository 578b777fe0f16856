package com.evrenor.mistudy.view.widget.cardgallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GalleryViewPager extends ViewPager {

    private static final String TAG = "GalleryViewPager";

    private float downX;
    private float downY;
    private static final float DISTANCE = 10f;

    /**
     * Turns a short tap on a side card into a jump to that card. The down point is recorded, and
     * on up a move of no more than 10 px on each axis counts as a tap. For a tap, getViewOfClick
     * hit-tests the children in screen coordinates, with their bounds shifted toward where
     * CardGalleryTransformer draws them, and reads the Integer tag that CardGalleryAdapter sets as
     * the page index. Every event then goes through the normal ViewPager handling.
     */
    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (MotionEvent.ACTION_UP == ev.getAction()) {
            float upX = ev.getX();
            float upY = ev.getY();

            // Moving more than 10 px on either axis counts as a swipe and skips the hit test; a
            // down at x 100 and an up at x 112 is a swipe.
            if (Math.abs(upX - downX) > DISTANCE || Math.abs(upY - downY) > DISTANCE) {
                return super.dispatchTouchEvent(ev);
            }

            View view = getViewOfClick(ev);
            if (view != null) {
                // Relies on each page carrying the Integer position tag set by CardGalleryAdapter.
                int tag = (int) view.getTag();
                if (tag != getCurrentItem()) {
                    setCurrentItem(tag);
                }
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    private View getViewOfClick(MotionEvent event) {

        int childCount = getChildCount();
        int currentItem = getCurrentItem();
        int[] location = new int[2];
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int tag = (int) child.getTag();
            child.getLocationOnScreen(location);
            int viewLeft = location[0];
            int viewTop = location[1];
            int viewRight = location[0] + child.getWidth();
            int viewBottom = location[1] + child.getHeight();
            // Shift the hit area to where the transformed page is drawn
            if (tag < currentItem) {
                // For a 399 px wide page this shifts the hit area left by about 79.8 + 39.9 =
                // 119.7 px.
                double offset = child.getWidth() * 0.39999998f * 0.5 + child.getWidth() * 0.20000005f * 0.5;
                viewRight = (int) (viewRight - offset);
                viewLeft = (int) (viewLeft - offset);
            } else if (tag == currentItem) {
                // Only the current page's left edge moves right, by about a fifth of its width.
                viewLeft = (int) (viewLeft + child.getWidth() * 0.20000005f);
            } else {
                double offset = child.getWidth() * 0.20000005f * 0.5;
                viewRight = (int) (viewRight - offset);
                viewLeft = (int) (viewLeft - offset);
            }

            float rawX = event.getRawX();
            float rawY = event.getRawY();

            // Strict comparisons, so a tap exactly on an edge misses; with no hit the method
            // returns null and nothing changes.
            if (rawX > viewLeft && rawX < viewRight && rawY > viewTop && rawY < viewBottom) {
                return child;
            }
        }
        return null;
    }
}
