/*
 * Connects an ARDownloadAdapter.ViewHolder to the views of one list row. The constructor looks up
 * each view by resource ID inside the given source view and stores it in the matching holder
 * field. unbind() sets those fields back to null. The constructor must run before any holder field
 * is read, and a second unbind() call throws.
 */
package com.evrenor.mistudy.view.ar.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.CustomProgressButton;

public class ARDownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound. unbind() sets this to null, and that null is what marks the binding
     * as already cleared.
     */
    private ARDownloadAdapter.ViewHolder target;

    @UiThread
    public ARDownloadAdapter$ViewHolder_ViewBinding(ARDownloadAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: Butter Knife's Utils throws if the ID is missing from the row
        // layout or the view is not the requested class. The quoted field name is used only in
        // that error message.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.card_item_head, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.card_item_name, "field 'tvName'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvSpace = Utils.findRequiredViewAsType(source, R.id.tv_space, "field 'tvSpace'", TextView.class);
        target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload'", CustomProgressButton.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageButton.class);
        // dl is declared as a plain View, so it is fetched without a class check.
        target.dl = Utils.findRequiredView(source, R.id.dl, "field 'dl'");
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.waiting_download_pb, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ARDownloadAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the holder's views, so a repeated unbind() reaches the check
        // above and throws.
        this.target = null;

        target.ivIcon = null;
        target.tvName = null;
        target.tvStatus = null;
        target.tvSpace = null;
        target.btnDownload = null;
        target.btnDelete = null;
        target.dl = null;
        target.root = null;
        target.progressBar = null;
    }
}
