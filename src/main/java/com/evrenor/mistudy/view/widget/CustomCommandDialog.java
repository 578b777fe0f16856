/*
 * A bottom-anchored dialog that lists text commands above a cancel button. setData turns string
 * resource ids into the list rows. Tapping a row dismisses the dialog and then reports that row's
 * position to OnCommandListener. The cancel button, back press or an outside touch only cancel,
 * with no callback.
 */
package com.evrenor.mistudy.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomCommandDialog extends Dialog {

    private ArrayAdapter<String> adapter;
    private OnCommandListener listener;

    public CustomCommandDialog(Context context, OnCommandListener listener) {
        super(context, R.style.custom_progress_dialog);
        this.listener = listener;
        init(context);
    }

    private void init(Context context) {

        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_custom_command, null);
        // The adapter starts empty; rows appear only after setData.
        adapter = new ArrayAdapter<String>(context, R.layout.item_custom_command);
        ListView lv = dialog.findViewById(R.id.lv_command);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the callback runs; with a null listener a tap just
                // closes it.
                CustomCommandDialog.this.dismiss();
                if (listener != null) {
                    listener.onCommand(position);
                }
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCommandDialog.this.cancel();
            }
        });
        setContentView(dialog);

        /* 设置window背景 */
        Window window = getWindow();
        /* 设置layout宽度 */
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width minus the dip16 margin; y lifts the window dip8 above the
        // bottom edge.
        params.width = DisplayUtils.getScreenSize(context)[0]
                - context.getResources().getDimensionPixelSize(R.dimen.dip16);
        params.y = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0x55000000));
        window.setAttributes(params);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Appends rather than replaces, so two calls show both sets of rows. Non-positive ids are
     * skipped, which makes the reported index count only shown rows: data {A, 0, B} gives rows A
     * and B, and tapping B reports 1, not 2.
     */
    public void setData(int[] data) {

        if (ObjectUtils.isEmpty(data)) {
            return;
        }

        List<String> names = new ArrayList<>(data.length);
        for (int i = 0; i < data.length; i++) {
            if (data[i] > 0) {
                names.add(getContext().getResources().getString(data[i]));
            }
        }
        adapter.addAll(names);
    }

    /**
     * index is the row's position in the displayed list, not in the array passed to setData.
     */
    public interface OnCommandListener {
        void onCommand(int index);
    }
}
