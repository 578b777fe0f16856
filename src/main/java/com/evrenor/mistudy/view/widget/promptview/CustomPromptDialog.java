/*
 * Shows a centered dialog with a title, an optional message and a list of texts. Callers fill it
 * through setTitleText, setMessage and setData, may mark a row with setSelectedIndex and may give
 * it a tag. The adapter draws the mark from selectedIndex each time it binds a row. A tap stores
 * the row as selected, dismisses the dialog and then calls the listener with the tag, the row and
 * its text, so the dialog is already closed when the listener runs.
 */
package com.evrenor.mistudy.view.widget.promptview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.BabyInfoBean;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog with a title, an optional message and a single-choice list; the selected row is marked,
 * and a tap closes the dialog, then reports (tag, row, text) to the listener.
 */
public class CustomPromptDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final ArrayAdapter<CharSequence> adapter;
    private final OnItemSelectListener listener;
    /**
     * The start value -1 matches no position, so no row is marked.
     */
    private int selectedIndex = -1;
    private int tag;
    private List<BabyInfoBean> babies;

    public CustomPromptDialog(Context context, OnItemSelectListener listener) {
        super(context, R.style.custom_progress_dialog);
        this.listener = listener;
        View theView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_prompt, null);
        tvTitle = (TextView) theView.findViewById(R.id.tv_title);
        tvMessage = (TextView) theView.findViewById(R.id.tv_message);
        ListView listView = (ListView) theView.findViewById(R.id.lv_prompt);
        // getView sets the selected state both on and off at every bind, so a recycled row view
        // never keeps the mark of the row it showed before.
        adapter = new ArrayAdapter<CharSequence>(context, R.layout.item_custom_prompt) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setSelected(position == selectedIndex);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before dismiss, so if the dialog is shown again without a call to
                // setSelectedIndex, the tapped row is still marked.
                selectedIndex = position;
                dismiss();
                if (CustomPromptDialog.this.listener != null) {
                    CustomPromptDialog.this.listener.onItemClick(tag, position, adapter.getItem(position));
                }
            }
        });
        setContentView(theView);

        Window theWindow = getWindow();
        WindowManager.LayoutParams theParams = theWindow.getAttributes();
        // Width is the screen width from DisplayUtils less the dip68 dimension.
        theParams.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip68);
        theWindow.setGravity(Gravity.CENTER);
        theWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        theWindow.setAttributes(theParams);
    }

    public void setTitleText(int titleId) {
        tvTitle.setText(titleId);
    }

    public void setMessage(int messageId) {
        tvMessage.setText(messageId);
        // Also makes the message view visible, and no method here hides it again.
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setData(String[] data) {
        // A null array clears the list.
        setData(data == null ? null : Arrays.<CharSequence>asList(data));
    }

    public void setData(List<CharSequence> data) {
        // Replaces the rows rather than adding to them, and a null list leaves the list empty.
        // selectedIndex is not reset, so an index past the new rows marks nothing.
        adapter.clear();
        if (data != null) {
            adapter.addAll(data);
        }
    }

    /**
     * The babies behind the rows; the rows show the texts given to setData.
     */
    public void setBabiesInfo(List<BabyInfoBean> babies) {
        this.babies = babies;
    }

    /**
     * -1 marks no row.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Rebinds the visible rows so the mark moves at once, even while the dialog is showing.
        adapter.notifyDataSetChanged();
    }

    /**
     * Handed back as the first argument of OnItemSelectListener.onItemClick, so that one listener
     * can tell its dialogs apart.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }
}
