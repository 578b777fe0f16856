/*
 * Lists favorite picture books as ranked rows, one StudyHobbyBean each, showing the rank, the book
 * name and the play count. The row position decides both the rank number and its background.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.StudyHobbyBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;

/**
 * 泛读报告我的喜欢绘本的适配器
 */
public class StudyReportFavoriteAdapter extends BaseAppRecyclerAdapter<StudyHobbyBean, StudyReportFavoriteAdapter.ViewHolder> {

    /**
     * Backgrounds for ranks one to five, indexed by row position.
     */
    private final static int[] rank_bg_res = {
            R.drawable.report_favorite_rank1,
            R.drawable.report_favorite_rank2,
            R.drawable.report_favorite_rank3,
            R.drawable.report_favorite_rank4,
            R.drawable.report_favorite_rank5
    };

    public StudyReportFavoriteAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_report_favorite, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudyHobbyBean item = getItem(position);
        if (item == null) {
            return;
        }
        // Position is zero-based, so row 0 shows rank 1 and gets the first background; because the
        // array has five entries, binding relies on the list holding at most five items.
        holder.tvRank.setText(String.valueOf(position+1));
        holder.tvRank.setBackgroundResource(rank_bg_res[position]);
        holder.tvName.setText(item.getPacketName());
        // Appends a fixed suffix to the play count, so a count of 12 is shown as 12 followed by
        // that suffix.
        holder.tvCount.setText(item.getPlayCount()+"次");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_rank)
        TextView tvRank;

        @BindView(R.id.card_item_name)
        TextView tvName;

        @BindView(R.id.tv_count)
        TextView tvCount;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
