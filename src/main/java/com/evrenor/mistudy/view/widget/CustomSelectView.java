/*
 * A settings-style row: a label, a value, an optional arrow and an upgrade marker, inflated from
 * custom_select_view into this RelativeLayout. init inflates the layout, keeps references to the
 * four child views and applies the XML attributes to them. The public setters and getValue then
 * read or change those children, and most of them skip the work when their child reference is
 * null.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrenor.mistudy.R;

public class CustomSelectView extends RelativeLayout {

    private TextView tvSelectLabel;

    private TextView tvSelectValue;

    private ImageView ivNext;

    private ImageView mFirmwarePrompt;

    public CustomSelectView(Context context) {
        this(context, null);
    }

    public CustomSelectView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomSelectView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }

    /**
     * Returns before inflating when context is null. All child references then stay null, and the
     * null-checked setters do nothing.
     */
    private void init(Context context, AttributeSet attributeSet) {
        if (context == null) {
            return;
        }

        // Inflating with a null parent and then calling addView makes the inflated layout a single
        // child of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_select_view, null);
        tvSelectLabel = (TextView)view.findViewById(R.id.tv_select_text_label);
        tvSelectValue = (TextView)view.findViewById(R.id.tv_select_text_value);
        mFirmwarePrompt = (ImageView) view.findViewById(R.id.firmware_upgrade_prompt);
        ivNext = (ImageView)view.findViewById(R.id.iv_next);
        addView(view);

        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomSelectView);
            if (typedArray != null) {
                try {
                    // The styleable indices used here are 3 for the label text, 0 for the value
                    // text, 1 for the label's left drawable and 2 for arrow visibility.
                    String strTextLabel = typedArray.getString(3);
                    tvSelectLabel.setText(strTextLabel);

                    String strTextValue = typedArray.getString(0);
                    tvSelectValue.setText(strTextValue);

                    Drawable drawablLeft = typedArray.getDrawable(1);
                    // A missing drawable attribute yields null, which leaves the label without a
                    // left icon.
                    tvSelectLabel.setCompoundDrawablesWithIntrinsicBounds(drawablLeft, null, null, null);

                    // The arrow is shown unless the attribute explicitly sets it to false.
                    boolean isNextShow = typedArray.getBoolean(2, true);
                    ivNext.setVisibility(isNextShow ? View.VISIBLE: View.GONE);
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    // Recycled even when reading throws, so the TypedArray is always released.
                    typedArray.recycle();
                }
            }
        }
    }

    public void setLabel(String label) {
        if (tvSelectLabel != null) {
            tvSelectLabel.setText(label);
        }
    }

    public void setLabel(int resLabelId) {
        if (tvSelectLabel != null) {
            tvSelectLabel.setText(resLabelId);
        }
    }

    public void setValue(String value) {
        if (tvSelectValue != null) {
            tvSelectValue.setText(value);
        }
    }

    public void setValue(int resValueId) {
        if (tvSelectValue != null) {
            tvSelectValue.setText(resValueId);
        }
    }

    /**
     * Returns an empty string instead of null when the view was never inflated.
     */
    public String getValue() {
        if (tvSelectValue != null) {
            return tvSelectValue.getText().toString();
        }
        return "";
    }

    public void setValueDrawableLeft(int resDrawableId) {
        // Ids of 0 or less are ignored, so this cannot be used to remove an existing icon.
        if (resDrawableId > 0 && tvSelectValue != null) {
            tvSelectValue.setCompoundDrawablesWithIntrinsicBounds(resDrawableId, 0 ,0 ,0);
        }
    }

    /**
     * 显示或隐藏箭头
     * @param isNextVisible
     */
    public void setNextVisible(boolean isNextVisible) {
        // Unlike the other setters this one has no null check, so it relies on init having found
        // iv_next.
        ivNext.setVisibility(isNextVisible ? View.VISIBLE: View.GONE);
    }

    public void setUpgradeVisible(boolean visible) {
        if (mFirmwarePrompt == null) {
            return;
        }
        // GONE removes the marker from layout entirely instead of only hiding it.
        mFirmwarePrompt.setVisibility(visible? VISIBLE: GONE);
    }
}
