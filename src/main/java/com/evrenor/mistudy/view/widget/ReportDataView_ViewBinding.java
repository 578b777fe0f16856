/*
 * Binds ReportDataView's three child views by id and clears them again on unbind.
 */
package com.evrenor.mistudy.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class ReportDataView_ViewBinding implements Unbinder {
    private ReportDataView target;

    @UiThread
    public ReportDataView_ViewBinding(ReportDataView target) {
        this(target, target);
    }

    @UiThread
    public ReportDataView_ViewBinding(ReportDataView target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing or the view has another
        // type.
        target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.card_item_head, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.card_item_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportDataView target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the view's references to its children.
        target.tvData = null;
        target.ivIcon = null;
        target.tvName = null;
    }
}
