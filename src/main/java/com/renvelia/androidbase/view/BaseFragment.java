/*
 * Base Fragment that inflates a subclass layout, then runs the initView, initListener and initData
 * hooks with the created view. It tracks whether its view has been destroyed so that task results
 * arriving late through the IResponseListener methods can be ignored.
 */
package com.renvelia.androidbase.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;

/**
 * Fragment基类：加载布局，视图创建后依次调用initView、initListener、initData
 */
public abstract class BaseFragment extends Fragment implements IResponseListener {

    protected final String LOG_TAG = getClass().getSimpleName();

    /** 视图已销毁，迟到的回调不再更新界面 */
    protected boolean isFragmentDestroy;

    /** 标题栏左侧文字 */
    protected TextView mLeftText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation, because the same fragment instance can get a new view
        // after onDestroyView, for example when returning from the back stack.
        isFragmentDestroy = false;
        int layoutResId = getLayoutResId();
        // A layout id of 0 gives no view; Fragment only calls onViewCreated for a non-null view,
        // so the init hooks then never run.
        return layoutResId == 0 ? null : inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run in this order, so listeners and data loading can rely on views set up in
        // initView.
        initView(view);
        initListener(view);
        initData(view);
    }

    @Override
    public void onDestroyView() {
        // Set before the view is torn down, so callbacks checking the flag stop touching views
        // that are about to go.
        isFragmentDestroy = true;
        super.onDestroyView();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    protected abstract void initListener(View view);

    protected abstract void initData(View view);

    /**
     * 重新加载数据
     */
    public void refresh() {
    }

    public BaseActivity getBaseActivity() {
        // Null when the host is some other Activity or when the fragment is not attached.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
    }

    @Override
    public void onTaskError(String requestId, int code, String message) {
    }
}
