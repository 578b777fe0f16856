/*
 * A fragment on the shared base fragment class whose view, listener and data hooks are empty and
 * whose layout resource id is 0.
 */
package com.evrenor.mistudy.view.mall.fragment;

import android.view.View;

import com.evrenor.mistudy.view.base.BaseAppFragment;

public class MallCardListFragment extends BaseAppFragment {

    @Override
    protected void initView(View fragmentContainerView) {

    }

    @Override
    protected void initListener(View fragmentContainerView) {

    }

    @Override
    protected void initData(View fragmentContainerView) {


    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
