/*
 * Shows the preparation steps for binding a device, filling four TextViews from the
 * bind_prompt_preparation array. The skip button opens BindNetworkedActivity. The reset button
 * opens a confirmation dialog, and its positive action starts ResetDeviceIntroductionActivity,
 * passing along the extras this screen was started with.
 */
package com.evrenor.mistudy.view.bind;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;

public class BindPormptActivity extends BaseAppActivity {

    @BindView(R.id.bind_prompt_steps_first)
    TextView mFirstStep;

    @BindView(R.id.bind_prompt_steps_second)
    TextView mSecondStep;

    @BindView(R.id.bind_prompt_steps_third)
    TextView mThirdStep;

    @BindView(R.id.bind_prompt_steps_fourth)
    TextView mFourthStep;

    private CustomMessageDialog messageDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_prompt;
    }

    @Override
    protected void initView() {
        setTitleFlag(1);
        setTitleText(R.string.bind_device_title);

        String[] strings = getResources().getStringArray(R.array.bind_prompt_preparation);
        // With fewer than four entries no step is set, so the views keep their layout text.
        // Entries past the fourth are ignored.
        if (strings != null && strings.length >= 4) {
            mFirstStep.setText(strings[0]);
            mSecondStep.setText(strings[1]);
            mThirdStep.setText(strings[2]);
            mFourthStep.setText(strings[3]);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.bind_prompt_skip)
    public void onSkipClickEvent() {
        startActivity(new Intent(this, BindNetworkedActivity.class));
    }

    @OnClick(R.id.bind_prompt_reset)
    public void onResetClickEvent() {
        // A new dialog is built on each click and replaces the one held in messageDialog.
        messageDialog = new CustomMessageDialog(this, new CustomMessageDialog.OnDialogClickListener() {
            @Override
            public void onPositive() {
                Intent intent = new Intent(BindPormptActivity.this, ResetDeviceIntroductionActivity.class);
                if (getIntent() != null) {
                    // putExtras(Intent) copies the extras of the launching intent, so data handed
                    // to this screen reaches the reset introduction.
                    intent.putExtras(getIntent());
                }
                startActivity(intent);
            }

            @Override
            public void onNegative() {
            }
        });
        messageDialog.setPositiveText(R.string.reset_confirm);
        messageDialog.setNegativeText(R.string.cmd_cancel);
        messageDialog.setTitle(R.string.device_reset);
        messageDialog.setMessage(R.string.reset_device_message);
        messageDialog.setPositiveTextColor(R.color.theme_color);
        messageDialog.show();
    }
}
