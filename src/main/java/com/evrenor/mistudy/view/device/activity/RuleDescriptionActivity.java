/*
 * Shows the points rules in a vertical list whose rows come from RuleDescriptionAdapter. This
 * class reads no intent extras, starts no tasks and registers no listeners; the title comes from a
 * string resource.
 */
package com.evrenor.mistudy.view.device.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.device.adapter.RuleDescriptionAdapter;

/**
 * 功能：积分规则说明
 */
public class RuleDescriptionActivity extends BaseAppActivity {

    @BindView(R.id.rv_rule)
    RecyclerView rvRule;

    RuleDescriptionAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rule_description;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.rule_title);
        // The title bar is configured through the base class with this flag value.
        setTitleFlag(1);
    }

    @Override
    protected void initData() {
        // The vertical, non-reversed layout manager is attached before the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        rvRule.setLayoutManager(layoutManager);

        // The adapter is given only the activity, so the data for the rows does not come from this
        // screen.
        adapter = new RuleDescriptionAdapter(this);
        rvRule.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }
}
