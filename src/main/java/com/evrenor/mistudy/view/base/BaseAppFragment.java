/*
 * Base fragment that inflates its view once through BaseFragment and returns that same root view
 * each time the view is recreated. It binds ButterKnife to the root view on every onCreateView and
 * unbinds in onDestroyView. It also offers task matching helpers that accept a null task, and
 * runtime permission helpers that check against the host activity and request through the
 * fragment.
 */
package com.evrenor.mistudy.view.base;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.view.BaseFragment;
import com.evrenor.mistudy.controller.utils.ObjectUtils;

public abstract class BaseAppFragment extends BaseFragment {
    /**
     * Cached root view, kept past onDestroyView so that later onCreateView calls skip inflation.
     */
    private View mRootView;
    /**
     * Replaced on each onCreateView and released in onDestroyView, so each view lifetime has its
     * own binding.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 避免多次从xml中加载Fragment界面
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        unbinder = ButterKnife.bind(this, mRootView);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root view is bound again in onCreateView when the view is recreated.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns false for a null task instead of throwing; otherwise the result is whatever
     * task.match gives for the response.
     */
    public boolean isTaskMath(BaseTask task, BaseResponse response) {
        return task != null && task.match(response);
    }

    /**
     * Same null guard, matching on the spi string instead of a response.
     */
    public boolean isTaskMath(BaseTask task, String spi) {
        return task != null && task.match(spi);
    }

    /**
     * 检查权限
     *
     * @param permissions 需要检查的权限列表
     * @return 是否已经全部授权
     */
    @TargetApi(23)
    protected boolean hasPermission(String[] permissions) {
        // 如果为空就直接认为是拥有权限
        if (ObjectUtils.isEmpty(permissions)) {
            return true;
        }
        // The first denied permission ends the checks, and below API 23 true is returned whatever
        // the checks found.
        boolean hasPermission = true;
        for (String permission : permissions) {
            if (!hasPermission) {
                break;
            }
            hasPermission = ContextCompat.checkSelfPermission(getActivity(), permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return hasPermission;
        }
        return true;
    }

    /**
     * 询问授权
     *
     * @param permissions 需要申请的权限列表
     * @param requestCode 请求码
     */
    @TargetApi(23)
    protected void requestPermission(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23 && permissions != null && permissions.length > 0) {
            // Requesting through the fragment instead of ActivityCompat sends the result to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(permissions, requestCode);
        }
    }
}
