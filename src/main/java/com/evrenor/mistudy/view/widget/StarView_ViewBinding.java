/*
 * Binds StarView's three star images into one list and clears it on unbind.
 */
package com.evrenor.mistudy.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class StarView_ViewBinding implements Unbinder {
    private StarView target;

    @UiThread
    public StarView_ViewBinding(StarView target) {
        this(target, target);
    }

    @UiThread
    public StarView_ViewBinding(StarView target, View source) {
        this.target = target;

        // The list keeps the order star1, star2, star3, which setLevel relies on to fill from the
        // left and setStarSpace relies on to skip the last margin.
        target.stars = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.star1, "field 'stars'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.star2, "field 'stars'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.star3, "field 'stars'", ImageView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        StarView target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.stars = null;

        this.target = null;
    }
}
