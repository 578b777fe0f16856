/*
 * List adapter base that keeps its rows in an ArrayList it owns and offers add, insert, replace
 * and remove operations that call notifyDataSetChanged after a change, except addItem. getItems
 * returns the live list, so changes made through it show only after notifyDataSetChanged.
 */
package com.evrenor.mistudy.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAppAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mItems = new ArrayList<>();

    public BaseAppAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public List<T> getItems() {
        return mItems;
    }
    public void addItems(List<T> items) {
        if (ObjectUtils.isEmpty(items)) {
            return;
        }
        mItems.addAll(items);
        this.notifyDataSetChanged();
    }
    public void addItems(int index, List<T> items) {
        if (ObjectUtils.isEmpty(items)) {
            return;
        }
        // Out-of-range indexes are clamped instead of throwing: with 3 items, index 7 becomes 3
        // (append) and -2 becomes 0 (prepend).
        if (index > mItems.size()) {
            index = mItems.size();
        }
        if (index < 0) {
            index = 0;
        }
        mItems.addAll(index, items);
        this.notifyDataSetChanged();
    }
    /**
     * Unlike the other mutators this does not call notifyDataSetChanged, so the caller must do so
     * after adding.
     */
    public void addItem(T item) {
        if (item == null) {
            return;
        }
        mItems.add(item);
    }
    /**
     * A null list is ignored and the old items stay, while an empty list clears them.
     */
    public void setItems(List<T> items) {
        if (items == null) {
            return;
        }
        mItems.clear();
        mItems.addAll(items);
        this.notifyDataSetChanged();
    }
    public void removeItems(List<T> items) {
        if (items == null) {
            return;
        }
        // removeAll drops every element equal to one in the argument, duplicates included.
        mItems.removeAll(items);
        this.notifyDataSetChanged();
    }
    public void removeItem(T item) {
        if (item == null) {
            return;
        }
        mItems.remove(item);
        this.notifyDataSetChanged();
    }
    public void clearItems() {
        this.mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null instead of throwing when ObjectUtils.isOutOfBounds reports the position as
        // outside the list.
        return ObjectUtils.isOutOfBounds(mItems, position)? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }
}
