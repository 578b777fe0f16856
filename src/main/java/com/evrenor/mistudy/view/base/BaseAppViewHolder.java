/*
 * Holder for list-adapter rows that stores itself as its view's tag, so a recycled convertView
 * gives back its holder through getTag; it also carries an int view type set by the caller.
 */
package com.evrenor.mistudy.view.base;

import android.view.View;

public abstract class BaseAppViewHolder {
    private View itemView;
    private int viewType;

    public BaseAppViewHolder(View view) {
        // A null view is rejected at once, because the tag could not be set on it.
        if (view == null) {
            throw new IllegalArgumentException("View parameter is null");
        }
        itemView = view;
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
