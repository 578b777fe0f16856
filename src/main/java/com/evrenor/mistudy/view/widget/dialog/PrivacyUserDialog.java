/*
 * Shows a fixed-size consent dialog that cannot be cancelled. Its body text has five clickable
 * regions, each reporting to one PrivacyListener method, and two buttons that report to a
 * ClickListener. All setup runs once in init from the constructor, so both listeners must be
 * supplied there and cannot be swapped later. The dialog never closes itself: button taps only
 * forward to the listener, and back presses and outside taps are ignored, so the caller must
 * dismiss it.
 */
package com.evrenor.mistudy.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;

public class PrivacyUserDialog extends Dialog implements View.OnClickListener {

    public interface ClickListener {
        void onPositive();
        void onNegative();
    }

    private TextView mPrivacyContent;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    private PrivacyListener mPrivacyListener;
    private ClickListener mClickListener;

    public interface PrivacyListener {
        void onAgreement();
        void onPolicy();
        void onChildRule();
        void onMiAgreement();
        void onMiPolicy();
    }

    public PrivacyUserDialog(Context context, PrivacyListener privacyListener, ClickListener clickListener) {
        super(context, R.style.custom_progress_dialog);
        mPrivacyListener = privacyListener;
        mClickListener = clickListener;
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null parent drops the root's XML layout params, which is why width,
        // height and offset are set on the window attributes below instead.
        View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_user, null);

        mPrivacyContent = itemView.findViewById(R.id.privacy_content);
        mPositiveBtn = itemView.findViewById(R.id.positive_btn);
        mNegativeBtn = itemView.findViewById(R.id.negative_btn);

        setContentView(itemView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dip68);
        // Width is the screen width minus the dip68 dimension in pixels; for example, a 1080-pixel
        // screen and a 200-pixel dimension give an 880-pixel-wide dialog.
        params.width = DisplayUtils.getScreenSize(context)[0] - padding;

        params.height = DisplayUtils.dip2px(context, 360);

        // With centre gravity, y shifts the window down from the centre by the dip8 dimension
        // rather than placing it at an absolute position.
        params.y = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        window.setGravity(Gravity.CENTER);
        // A transparent window background means only the inflated layout's own drawing is visible
        // around the content.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setAttributes(params);
        window.setWindowAnimations(android.R.style.Animation_Dialog);

        // Both calls together block back-key and outside-touch dismissal, leaving the two buttons
        // as the only way forward.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

            // Both buttons share this dialog as their listener; onClick below tells them apart by
            // view id.
            mPositiveBtn.setOnClickListener(this);
            mNegativeBtn.setOnClickListener(this);

        // The span offsets below are fixed character indices into this string resource, so any
        // edit to its text must be matched by new offsets; an end beyond the string length makes
        // setSpan throw IndexOutOfBoundsException.
        String content = context.getResources().getString(R.string.privacy_user_content);
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With no listener, a tap on the link region does nothing.
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips ClickableSpan's default link colour and underline; this
                // keeps the text un-underlined, and the colour comes from the ForegroundColorSpans
                // added later.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan_two = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan_three = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onChildRule();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan_four = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onMiAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpans_five = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onMiPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        //设置点击区域
        spannableString.setSpan(clickableSpan, 33, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The five clickable ranges are end-exclusive and do not overlap, so each tap maps to
        // exactly one listener method.
        spannableString.setSpan(clickableSpan_two, 43, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan_three, 52, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan_four, 65, 76, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpans_five, 77, 87, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置颜色
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 33, 41, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Each colour span covers the same range as its clickable span.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 43, 50, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 52, 63, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 65, 76, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 77, 87, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //对TextView设置文本
        mPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyContent.setText(spannableString);
    }


    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through silently; the dialog stays open after either
        // callback.
        int id = v.getId();
        if (id == R.id.positive_btn) {
            if (mClickListener != null) {
                mClickListener.onPositive();
            }
        } else if (id == R.id.negative_btn) {
            if (mClickListener != null) {
                mClickListener.onNegative();
            }
        }

    }



}
