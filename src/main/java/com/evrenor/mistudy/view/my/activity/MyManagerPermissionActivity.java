package com.evrenor.mistudy.view.my.activity;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.base.BaseAppActivity;

/**
 * Shows one permission rule: the name and reason come from the intent, and the rest from fixed
 * entries of permission_rules.
 */
public class MyManagerPermissionActivity extends BaseAppActivity {

    @BindView(R.id.name)
    TextView mName;

    @BindView(R.id.reason)
    TextView mReason;

    @BindView(R.id.reason_desc)
    TextView mReasonDesc;

    @BindView(R.id.protect)
    TextView mProtect;

    @BindView(R.id.protect_desc)
    TextView mProtectDesc;

    @BindView(R.id.user_do)
    TextView mUserDo;

    @BindView(R.id.user_do_desc)
    TextView mUserDoDesc;

    @BindArray(R.array.permission_rules)
    String[] mPermissionRules;

    @Override
    protected void initView() {
        setTitleFlag(1);
        setTitleText(R.string.manager_permission);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        String rname = intent.getStringExtra("rule_name");
        String desc = intent.getStringExtra("rule_reason");

        // The guard only rejects an empty array; indexes 1 and 3 through 6 are read, so the array
        // must hold at least seven entries or this throws.
        if (mPermissionRules == null || mPermissionRules.length <= 0) {
            return;
        }

        // A missing "rule_name" or "rule_reason" extra leaves that text view empty.
        mName.setText(rname);
        mReason.setText(mPermissionRules[1]);
        mReasonDesc.setText(desc);

        mProtect.setText(mPermissionRules[3]);
        mProtectDesc.setText(mPermissionRules[4]);

        mUserDo.setText(mPermissionRules[5]);
        mUserDoDesc.setText(mPermissionRules[6]);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_manager_permission;
    }
}
