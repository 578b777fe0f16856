/*
 * RecyclerView adapter base that holds its rows in a final ArrayList created with the adapter, so
 * the list reference never changes, only its contents. The bulk mutators refresh everything with
 * notifyDataSetChanged, while addItem and setItem change data without notifying and leave the
 * refresh to the caller.
 */
package com.evrenor.mistudy.view.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAppRecyclerAdapter<T,VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected LayoutInflater inflater;
    protected final List<T> items = new ArrayList<>();

    public BaseAppRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<T> getItems() {
        return items;
    }
    /**
     * The parameter shadows the field, so this.items is needed to reach the adapter's own list.
     */
    public void addItems(List<T> items) {
        if (ObjectUtils.isEmpty(items)) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * The index is not clamped here: ArrayList.addAll throws IndexOutOfBoundsException for an
     * index below 0 or above the current size.
     */
    public void addItems(int index, List<T> items) {
        if (ObjectUtils.isEmpty(items)) {
            return;
        }
        this.items.addAll(index, items);
        notifyDataSetChanged();
    }
    public void addItem(T item) {
        if (item == null) {
            return;
        }
        this.items.add(item);
    }
    public void setItems(List<T> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public void removeItems(List<T> items) {
        if (items == null) {
            return;
        }
        this.items.removeAll(items);
        notifyDataSetChanged();
    }
    public void removeItem(T item) {
        if (item == null) {
            return;
        }
        this.items.remove(item);
        notifyDataSetChanged();
    }
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        // Returns null rather than throwing when ObjectUtils.isOutOfBounds reports the position.
        return ObjectUtils.isOutOfBounds(items, position)? null : items.get(position);
    }

    /**
     * 修改某一项的数据
     * @param position 要修改的项索引
     * @param item 要修改的数据项
     */
    public void setItem(int position, T item) {
        // The list is final and initialized, so only the empty check can return here; positions at
        // or past the size are ignored (with 2 items, position 2 does nothing), and callers must
        // pass a non-negative position.
        if (items == null || items.size() < 1) {
            return;
        }
        if (position < items.size()) {
            items.set(position, item);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed ahead of them.
        return position;
    }
}
