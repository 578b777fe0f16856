/*
 * Connects the view and DeviceBindBabyManager: bind starts a query, and the manager answers
 * through the four callbacks. A failed check moves on to bindBaby, so the view can hear success
 * from either step but hears failure only from binding.
 */
package com.evrenor.mistudy.view.impl;

import android.content.Context;

import com.evrenor.mistudy.controller.manager.DeviceBindBabyManager;
import com.evrenor.mistudy.view.inter.IBindBabyView;

/**
 * Gives a device its baby through DeviceBindBabyManager: a device that a cached baby already holds
 * is done at once; otherwise the manager binds the one unbound baby, lets the user pick one of
 * several, or opens NewBabyActivity to create one.
 */
public class BindBabyImpl implements DeviceBindBabyManager.OnBabyListener {

    private final IBindBabyView mView;
    private final DeviceBindBabyManager mManager;

    public BindBabyImpl(Context context, IBindBabyView view) {
        mView = view;
        mManager = new DeviceBindBabyManager(context, this);
    }

    /**
     * The device id is set first so that the query which follows concerns this device.
     */
    public void bind(String deviceId) {
        mManager.setDeviceId(deviceId);
        mManager.queryBaby();
    }

    @Override
    public void onCheckSuccess() {
        mView.bindSuccess();
    }

    @Override
    public void onCheckFailed() {
        mManager.bindBaby();
    }

    @Override
    public void onBindSuccess() {
        mView.bindSuccess();
    }

    @Override
    public void onBindFailed() {
        mView.bindFailed();
    }
}
