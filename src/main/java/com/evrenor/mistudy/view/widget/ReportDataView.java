/*
 * Statistics item made of an icon, a name label and a value label whose number and unit are styled
 * differently. The constructor reads sizes, colors, unit, name and icon from XML attributes. It
 * then inflates report_data_view, binds the three child views and applies the name and icon
 * styling. setData builds the value text afterwards and can be called repeatedly.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;

/*
 * Description : 自定义数据统计item
 */


public class ReportDataView extends FrameLayout {
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.card_item_head)
    ImageView ivIcon;
    @BindView(R.id.card_item_name)
    TextView tvName;

    private float spanDataSize;
    private int spanDataColor;
    private float dataSize;
    private int dataColor;
    private String unit;
    private String name;
    private float nameSize;
    private int nameColor;
    private int iconResId;

    public ReportDataView(@NonNull Context context) {
        this(context, null);
    }

    public ReportDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportDataView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Styleable entries are read by index; the fallback sizes given to getDimension are
            // pixel values used when an attribute is absent.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReportDataView);
            if (typedArray != null){
                try{
                    // 数据与单位
                    spanDataSize = typedArray.getDimension(7, 39);
                    spanDataColor = typedArray.getColor(6, 0x7f000000);
                    dataSize = typedArray.getDimension(1, 30);
                    dataColor = typedArray.getColor(0, 0x7f000000);
                    unit = typedArray.getString(2);

                    // icon:
                    iconResId = typedArray.getResourceId(8, 0);

                    // name
                    name = typedArray.getString(3);
                    nameSize = typedArray.getDimension(5, 36);
                    nameColor = typedArray.getColor(4, 0x7f000000);
                }catch( UnsupportedOperationException e1){
                    e1.printStackTrace();
                }catch(RuntimeException e2){
                    e2.printStackTrace();
                }finally {
                    typedArray.recycle();
                }
            }
        }

        // Runs after the attributes are read because initView applies those fields to the child
        // views.
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.report_data_view, this, true);
        ButterKnife.bind(this);

        // 统计数据
        tvData.setTextSize(DisplayUtils.px2dip(context, spanDataSize));
        // The label's base size comes from spanDataSize, converted from px, and its base color
        // from dataColor; the spans in setData then recolor the number and resize the unit.
        tvData.setTextColor(dataColor);

        // item名称
        tvName.setTextSize(DisplayUtils.px2dip(context, nameSize));
        tvName.setTextColor(nameColor);
        tvName.setText(name);

        // 0 means no icon attribute was given, so the layout's own image stays.
        if (iconResId > 0) {
            ivIcon.setImageResource(iconResId);
        }
    }

    public void setData(String data) {
        if (TextUtils.isEmpty(data)) {
            // Empty or null input is shown as 0.
            data = "0";
        }

        SpannableString spannableString;

        if (TextUtils.isEmpty(unit)) {
            spannableString = new SpannableString(data);
        } else {
            spannableString = new SpannableString(data + " " + unit);
        }

        // For data "12" and unit "min" the text is "12 min". Characters 0 to 2 take spanDataColor,
        // and 2 to 6, the space and unit, take dataSize in pixels. Without a unit the second span
        // is empty.
        spannableString.setSpan(new ForegroundColorSpan(spanDataColor), 0, data.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) dataSize, false), data.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvData.setText(spannableString);
    }

}
