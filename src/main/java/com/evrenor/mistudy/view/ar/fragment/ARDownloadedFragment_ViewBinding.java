/*
 * Butter Knife binding for ARDownloadedFragment. The constructor finds the two annotated views in
 * the given root, stores them in the fragment's fields, and wires btn_more_ar to onViewClicked
 * through a debouncing listener. unbind reverses this and may succeed only once per binding.
 */
package com.evrenor.mistudy.view.ar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;

public class ARDownloadedFragment_ViewBinding implements Unbinder {

    private ARDownloadedFragment target;

    /**
     * The button is kept only so that unbind can detach its click listener.
     */
    private View btnMoreAr;

    @UiThread
    public ARDownloadedFragment_ViewBinding(final ARDownloadedFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws here, and the quoted text names the
        // field in that error.
        target.tvSdcardMemory = Utils.findRequiredViewAsType(source, R.id.tv_sdcard_memory, "field 'tvSdcardMemory'", TextView.class);
        target.rvArDownloaded = Utils.findRequiredViewAsType(source, R.id.rv_ar_downloaded, "field 'rvArDownloaded'", InnerRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_more_ar, "method 'onViewClicked'");
        btnMoreAr = view;
        // The debouncing listener ignores further clicks until its re-enable step has run on the
        // main thread, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ARDownloadedFragment target = this.target;
        // The target field doubles as the bound flag, so a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSdcardMemory = null;
        target.rvArDownloaded = null;

        btnMoreAr.setOnClickListener(null);
        btnMoreAr = null;
    }
}
