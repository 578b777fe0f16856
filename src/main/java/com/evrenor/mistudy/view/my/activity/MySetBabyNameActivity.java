package com.evrenor.mistudy.view.my.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.utils.KeyboardUtils;
import com.evrenor.mistudy.view.base.BaseAppActivity;

import java.util.regex.Pattern;

/**
 * Edits the baby name and returns it through the "baby_nick" result extra when Finish is pressed.
 */
public class MySetBabyNameActivity extends BaseAppActivity {

    /**
     * Matches one or more Latin letters or CJK ideographs from U+4E00 to U+9FA5, with nothing else
     * allowed.
     */
    private static final String DEFAULT_REGEX = "^[a-zA-Z\\u4e00-\\u9fa5]+$";

    @BindView(R.id.et_baby_name)
    EditText etBabyName;

    @BindView(R.id.ib_delete)
    ImageButton ibDelete;

    // Accepts only letters and Chinese characters
    private InputFilter inputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            if (TextUtils.isEmpty(source)) {
                return "";
            }

            // The regex is compiled again on every edit, and each inserted chunk is checked as a
            // whole, so a paste containing one digit is dropped entirely.
            if (Pattern.compile(DEFAULT_REGEX).matcher(source).matches()) {
                return source;
            }
            ToastUtils.toastShort(R.string.my_set_nick_format_error);
            return "";
        }

    };

    @Override
    public void finish() {
        KeyboardUtils.hideKeyboard(this, etBabyName);
        super.finish();
    }

    @Override
    protected void initView() {
        setTitleText(R.string.my_baby_name);
        setTitleFlag(10);
        setLeftText(R.string.cmd_cancel);
        setRightText(R.string.cmd_finish);

        // This replaces the whole filter array, so inputFilter above is not installed and only the
        // 10-character limit applies.
        etBabyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});


        KeyboardUtils.showKeyboard(this);
    }

    @Override
    protected void initData() {
        String babyNick = getIntent().getStringExtra("baby_nick");

        // Runs before setText so the button is disabled when no name was passed; setText then
        // triggers onTextChanged, which enables it again.
        updateButtonStatus(babyNick);

        if (!TextUtils.isEmpty(babyNick)) {
            etBabyName.setText(babyNick);
            etBabyName.setSelection(etBabyName.getText().length());
        }
    }

    @OnTextChanged(R.id.et_baby_name)
    public void onTextChanged(CharSequence s) {
        // The null check covers text events that arrive after unbind has cleared the field.
        if (ibDelete != null) {
            ibDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
        }

        updateButtonStatus(s.toString());
    }

    @OnClick(R.id.ib_delete)
    public void onIbDeleteClicked() {
        etBabyName.setText(null);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void clickLeftText(View view) {
        finish();
    }

    @Override
    public void clickRightText(View view) {
        // Checked again here even though the button is disabled while the text is empty.
        String babyNick = etBabyName.getText().toString();
        if (TextUtils.isEmpty(babyNick)) {
            ToastUtils.toastShort(R.string.my_set_nick_empty_error);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("baby_nick", babyNick);
        setResult(RESULT_OK, intent);

        finish();

    }

    /**
     * Disabled is shown by half opacity as well as by disabling the right title text.
     */
    private void updateButtonStatus(String babyNick) {
        if (TextUtils.isEmpty(babyNick)) {
            tvRightText.setAlpha(0.5F);
            tvRightText.setEnabled(false);
        } else {
            tvRightText.setAlpha(1F);
            tvRightText.setEnabled(true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_set_baby_name;
    }
}
