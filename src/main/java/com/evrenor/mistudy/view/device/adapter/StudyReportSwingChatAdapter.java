/*
 * Draws a bar chart of interaction counts, one column per StudyRecordChartBean. setItems scans the
 * list for the largest and second largest counts before handing it to the base adapter.
 * onBindViewHolder then scales each column's height against the largest count and its transparency
 * against the second largest. Both counts are kept in fields, so setItems has to set them before
 * rows are bound.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.StudyRecordChartBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.evrenor.mistudy.view.widget.SwingCountColumnView;
import com.evrenor.mistudy.view.widget.SwingCountTextView;

import java.util.List;

/**
 * 泛读报告互动次数图标的适配器
 */
public class StudyReportSwingChatAdapter extends BaseAppRecyclerAdapter<StudyRecordChartBean, StudyReportSwingChatAdapter.ViewHolder> {

    /**
     * Largest count in the current list; a column whose count equals it gets full height and a
     * fixed colour.
     */
    private int maxCount;
    /**
     * Second largest count, used to scale the alpha of every other column; a repeated maximum
     * makes it equal to maxCount.
     */
    private int secondCount;
    private int maxHeight;
    private int minHeight;
    private int minAlpha;

    public StudyReportSwingChatAdapter(Context context) {
        super(context);
        // Column heights in pixels, ranging from 20dp near a count of zero up to 130dp for
        // maxCount.
        maxHeight = DisplayUtils.dip2px(context, 130);
        minHeight = DisplayUtils.dip2px(context, 20);
        minAlpha = 30;
    }

    @Override
    public void setItems(List<StudyRecordChartBean> items) {
        if (items == null) {
            return;
        }
        maxCount = 0;
        secondCount = 0;
        // A single pass keeps the two largest counts: for counts 5, 8 and 3 it gives maxCount 8
        // and secondCount 5.
        for (int i = 0; i < items.size(); i++) {
            StudyRecordChartBean bean = items.get(i);
            if (bean != null) {
                int count = bean.getCount();
                if(count > maxCount){
                    secondCount = maxCount;
                    maxCount = bean.getCount();
                }else if(count > secondCount){
                    secondCount = count;
                }
            }
        }
        super.setItems(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_swing_count, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudyRecordChartBean item = getItem(position);
        if (item == null) {
            return;
        }
        int count = item.getCount();
        holder.tvSwingCount.setText(String.valueOf(count));
        if (count > 0) {
            ViewGroup.LayoutParams params = holder.ivColumn.getLayoutParams();
            // count is positive here, so maxCount is too; at 1dp per pixel, a count of 5 against a
            // maximum of 8 gives 20 + 110 * 5 / 8 = 88.
            params.height = minHeight + (maxHeight - minHeight) * count / maxCount;
            holder.ivColumn.setLayoutParams(params);
            int color;
            if (maxCount == count) {
                color = 0xFF1CAFEA;
            } else {
                // count is nonzero and below maxCount, so it is at most secondCount; with
                // secondCount 5, count 5 gives alpha 255 and count 3 gives 30 + 3 * 225 / 5 = 165.
                int alph = minAlpha + count * (255 - minAlpha) / secondCount;
                color = Color.argb(alph, 58, 199, 255);
            }
            holder.ivColumn.setVisibility(View.VISIBLE);
            holder.ivColumn.setBgColor(color);
            holder.tvSwingCount.setBgColor(color);
            holder.tvSwingCount.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.LayoutParams params = holder.ivColumn.getLayoutParams();
            // A zero count shrinks the column to one pixel and hides it and its label, while both
            // keep their space.
            params.height = 1;
            holder.ivColumn.setLayoutParams(params);
            holder.ivColumn.setVisibility(View.INVISIBLE);
            holder.tvSwingCount.setVisibility(View.INVISIBLE);
        }

        //X/X代替日期
        if (item.getData() != null) {
            // Takes the last two dash-separated parts, so a value a-b-c is shown as b/c; a value
            // without a dash falls back to 0/0.
            String[] dates = item.getData().split("-");
            if (dates != null && dates.length > 1) {
                holder.tvSwingDate.setText(dates[dates.length - 2] + "/" + dates[dates.length - 1]);
            } else {
                holder.tvSwingDate.setText("0/0");
            }
        } else {
            holder.tvSwingDate.setText("0/0");
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_swing_count)
        SwingCountTextView tvSwingCount;

        @BindView(R.id.iv_column)
        SwingCountColumnView ivColumn;

        @BindView(R.id.tv_swing_date)
        TextView tvSwingDate;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
