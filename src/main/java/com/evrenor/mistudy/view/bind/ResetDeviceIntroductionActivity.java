/*
 * Shows a titled page with the reset_device image loaded through Glide; its button opens
 * ScanDevcieActivity and passes on the extras this activity was started with.
 */
package com.evrenor.mistudy.view.bind;

import android.content.Intent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.base.BaseAppActivity;

public class ResetDeviceIntroductionActivity extends BaseAppActivity {
    @BindView(R.id.iv_reset)
    ImageView ivReset;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_device_introduction;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        Glide.with(this).load(R.drawable.reset_device).into(ivReset);

        setTitleFlag(1);
        setTitleText(R.string.reset_device_introduction_title);
    }

    @OnClick(R.id.btn_reset_success)
    public void onViewClicked() {
        Intent intent = new Intent(this, ScanDevcieActivity.class);
        if (getIntent() != null) {
            // putExtras copies every extra of the launching intent, so whatever this screen
            // received reaches the scan screen.
            intent.putExtras(getIntent());
        }
        startActivity(intent);
    }
}
