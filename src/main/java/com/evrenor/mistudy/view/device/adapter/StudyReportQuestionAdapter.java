/*
 * Lists error-prone knowledge points from a question report, one StudyTroubleBean per row. Each
 * row shows the question name, right answers over total answers, and a bar for the share answered
 * correctly.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.StudyTroubleBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;

/**
 * 问答报告易错知识点的适配器
 */
public class StudyReportQuestionAdapter extends BaseAppRecyclerAdapter<StudyTroubleBean, StudyReportQuestionAdapter.ViewHolder> {

    public StudyReportQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_report_question, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudyTroubleBean item = getItem(position);
        if (item == null) {
            return;
        }
        holder.tvName.setText(item.getQuestionName());
        // Shown as right/total, for example 3/4.
        holder.tvCount.setText(item.getAnswerRight() + "/" + item.getAnswerCount());
        // The guard avoids dividing by zero when a question has no answers yet; such rows show an
        // empty bar.
        if (item.getAnswerCount() > 0) {
            // Integer percentage, truncated: 3 right out of 4 gives 300 / 4 = 75, and 2 out of 3
            // gives 66.
            holder.sbQuestion.setProgress(item.getAnswerRight() * 100 / item.getAnswerCount());
        } else {
            holder.sbQuestion.setProgress(0);
        }
    }

    /**
     * Non-static inner holder; ButterKnife.bind fills the fields below through the matching
     * _ViewBinding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.card_item_name)
        TextView tvName;

        @BindView(R.id.tv_count)
        TextView tvCount;

        @BindView(R.id.sb_question)
        ProgressBar sbQuestion;
    }

}
