package com.evrenor.mistudy.view.my.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

public class MyFragment_ViewBinding implements Unbinder {
    private MyFragment target;

    private View view2131296495;
    private View view2131296284;
    private View view2131296323;
    private View view2131296605;
    private View view2131296350;

    @UiThread
    public MyFragment_ViewBinding(final MyFragment target, View source) {
        this.target = target;

        View view;
        target.tvCenterText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterText'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivUserHeader = Utils.findRequiredViewAsType(source, R.id.iv_user_header, "field 'ivUserHeader'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
        target.rvDevices = Utils.findRequiredViewAsType(source, R.id.rv_devices, "field 'rvDevices'", InnerRecyclerView.class);
        target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_message_count, "field 'tvMessageCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_message, "field 'flMessage' and method 'onFlMessageClicked'");
        target.flMessage = Utils.castView(view, R.id.fl_message, "field 'flMessage'", FrameLayout.class);
        view2131296495 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFlMessageClicked();
            }
        });
        target.pullView = Utils.findRequiredViewAsType(source, R.id.ptrsv_root, "field 'pullView'", PullToRefreshScrollView.class);
        view = Utils.findRequiredView(source, R.id.add_device, "method 'onAddDeviceClick'");
        view2131296284 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddDeviceClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_baby_info, "method 'onBtnBabyInfoClicked'");
        view2131296323 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBabyInfoClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.mall_orders_btn, "method 'onMallOrdersEvent'");
        view2131296605 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMallOrdersEvent();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onBtnSettingsClicked'");
        view2131296350 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSettingsClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCenterText = null;
        target.toolbar = null;
        target.ivUserHeader = null;
        target.tvUserName = null;
        target.tvUserId = null;
        target.rvDevices = null;
        target.tvMessageCount = null;
        target.flMessage = null;
        target.pullView = null;

        view2131296495.setOnClickListener(null);
        view2131296495 = null;
        view2131296284.setOnClickListener(null);
        view2131296284 = null;
        view2131296323.setOnClickListener(null);
        view2131296323 = null;
        view2131296605.setOnClickListener(null);
        view2131296605 = null;
        view2131296350.setOnClickListener(null);
        view2131296350 = null;
    }
}
