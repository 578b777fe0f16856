package com.evrenor.mistudy.view.my.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

/**
 * Binds the seven text views and loads the permission_rules string array from the source view's
 * resources.
 */
public class MyManagerPermissionActivity_ViewBinding implements Unbinder {
    private MyManagerPermissionActivity target;

    @UiThread
    public MyManagerPermissionActivity_ViewBinding(MyManagerPermissionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyManagerPermissionActivity_ViewBinding(MyManagerPermissionActivity target, View source) {
        this.target = target;

        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mReason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'mReason'", TextView.class);
        target.mReasonDesc = Utils.findRequiredViewAsType(source, R.id.reason_desc, "field 'mReasonDesc'", TextView.class);
        target.mProtect = Utils.findRequiredViewAsType(source, R.id.protect, "field 'mProtect'", TextView.class);
        target.mProtectDesc = Utils.findRequiredViewAsType(source, R.id.protect_desc, "field 'mProtectDesc'", TextView.class);
        target.mUserDo = Utils.findRequiredViewAsType(source, R.id.user_do, "field 'mUserDo'", TextView.class);
        target.mUserDoDesc = Utils.findRequiredViewAsType(source, R.id.user_do_desc, "field 'mUserDoDesc'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // The array is read during binding, so it is already set when initData runs.
        target.mPermissionRules = res.getStringArray(R.array.permission_rules);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyManagerPermissionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the views are cleared; mPermissionRules stays on the activity after unbind.
        target.mName = null;
        target.mReason = null;
        target.mReasonDesc = null;
        target.mProtect = null;
        target.mProtectDesc = null;
        target.mUserDo = null;
        target.mUserDoDesc = null;
    }
}
