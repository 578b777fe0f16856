/*
 * Shows a fixed list of rules, read once from a string array in the constructor, with one numbered
 * row per rule.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;

import java.util.Arrays;

/**
 * 积分规则说明的适配器：每条规则一行，规则来自资源 rule_description
 */
public class RuleDescriptionAdapter extends BaseAppRecyclerAdapter<String, RuleDescriptionAdapter.ViewHolder> {

    public RuleDescriptionAdapter(Context context) {
        super(context);
        // Arrays.asList gives a fixed-size list backed by the array. The items are set here, so
        // the adapter is full before it is attached.
        setItems(Arrays.asList(context.getResources().getStringArray(R.array.rule_description)));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_rule_description, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position + 1 makes the first row read 1. String.valueOf keeps setText from treating the
        // int as a resource id.
        holder.tvRank.setText(String.valueOf(position + 1));
        holder.tvName.setText(getItem(position));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tvRank;
        final TextView tvName;

        ViewHolder(View view) {
            super(view);
            tvRank = view.findViewById(R.id.tv_rank);
            tvName = view.findViewById(R.id.card_item_name);
        }
    }
}
