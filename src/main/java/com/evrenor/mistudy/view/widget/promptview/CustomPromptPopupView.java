/*
 * Shows a list of texts in a focusable popup that fills the width and wraps its height, and closes
 * it on a touch outside. setData fills the list, and setSelectedIndex marks an item that the
 * adapter redraws at every bind. A tap dismisses the popup first and then calls the listener with
 * 0 as the group, along with the position and the item's text.
 */
package com.evrenor.mistudy.view.widget.promptview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrenor.mistudy.R;

/**
 * Drop-down list of choices under an anchor view; the selected item is marked, and a tap closes the
 * popup, then reports the item to the listener.
 */
public class CustomPromptPopupView extends PopupWindow {

    private final ListView listView;
    private final ArrayAdapter<CharSequence> adapter;
    private final OnItemSelectListener listener;
    private int selectedIndex = -1;

    public CustomPromptPopupView(Context context, OnItemSelectListener listener) {
        // The true argument makes the popup focusable. Together with setOutsideTouchable below,
        // this lets a touch outside the popup dismiss it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_custom_prompt, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setOutsideTouchable(true);

        listView = (ListView) getContentView().findViewById(R.id.lv_prompt);
        adapter = new ArrayAdapter<CharSequence>(context, R.layout.item_custom_prompt) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The selected state is set both on and off at every bind, so recycled item views
                // never carry a stale mark.
                view.setSelected(position == selectedIndex);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap does not change selectedIndex; the mark moves only through
                // setSelectedIndex.
                dismiss();
                if (CustomPromptPopupView.this.listener != null) {
                    CustomPromptPopupView.this.listener.onItemClick(0, position, adapter.getItem(position));
                }
            }
        });
    }

    public void setData(String[] data) {
        // Replaces the items rather than adding to them, and a null array leaves the list empty.
        adapter.clear();
        if (data != null) {
            for (String item : data) {
                adapter.add(item);
            }
        }
    }

    /**
     * -1 marks no item.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
    }
}
