/*
 * Butter Knife binding that stores the rv_ar_downloading view from the given root in
 * ARDownloadingFragment's field, throwing if the id is missing or the view is not an
 * InnerRecyclerView. unbind nulls that field.
 */
package com.evrenor.mistudy.view.ar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;

public class ARDownloadingFragment_ViewBinding implements Unbinder {

    private ARDownloadingFragment target;

    @UiThread
    public ARDownloadingFragment_ViewBinding(ARDownloadingFragment target, View source) {
        this.target = target;

        target.rvArDownloading = Utils.findRequiredViewAsType(source, R.id.rv_ar_downloading, "field 'rvArDownloading'", InnerRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ARDownloadingFragment target = this.target;
        // The target is cleared before the field, so any repeated unbind hits this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvArDownloading = null;
    }
}
