/*
 * Adapts a view-per-position API to PagerAdapter. instantiateItem asks getView for a fresh page,
 * adds it to the container and uses the view itself as the page key, which isViewFromObject and
 * destroyItem rely on.
 */
package com.evrenor.mistudy.view.widget.cardgallery.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are plain views made by getView, one per position.
 */
public abstract class AbsPagerAdapter extends PagerAdapter {

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // convertView is always null here, so subclasses must build a new view each time.
        View view = getView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt on notifyDataSetChanged, since a position may now hold another picture. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
