/*
 * Fills MySettingPermissionActivity's injected fields. It looks up the permission list view under
 * a root view and loads the permissions string array from that root's resources. unbind clears the
 * view reference, and may only be called once.
 */
package com.evrenor.mistudy.view.my.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;

/*****************************************************************
 * 类名：MySettingPermissionActivity_ViewBinding
 *
 * 描述：权限设置
 *****************************************************************/
public class MySettingPermissionActivity_ViewBinding implements Unbinder{

    private MySettingPermissionActivity target;

    @UiThread
    public MySettingPermissionActivity_ViewBinding(MySettingPermissionActivity target) {
        // With no explicit root, the activity's decor view is searched, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MySettingPermissionActivity_ViewBinding(MySettingPermissionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type.
        target.mPermissionList = Utils.findRequiredViewAsType(source, R.id.permission_list, "field 'mPermissionList'", InnerRecyclerView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.permissions = res.getStringArray(R.array.permissions);
    }

    @Override
    @CallSuper
    public void unbind() {
        MySettingPermissionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call throw. Only the view field is reset;
        // the string array stays on the activity.
        this.target = null;

        target.mPermissionList = null;
    }
}
