/*
 * Lists the baby's cards as rows, each showing a picture, a serial number, a name and labels that
 * differ for game and content cards. A row tap is passed on as a position to the listener given at
 * construction. Items come from BaseAppRecyclerAdapter through getItem. Every row uses the same
 * layout, whatever viewType is.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideRoundTransform;
import com.evrenor.mistudy.model.bean.BabyCardBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;

public class MyCardAdapter extends BaseAppRecyclerAdapter<BabyCardBean, MyCardAdapter.ViewHolder> {

    /**
     * May be null; taps are then ignored.
     */
    private OnCardSelectListener listener;

    public MyCardAdapter(Context context, OnCardSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_package_card, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BabyCardBean babyCard = getItem(position);
        // A null item returns early, so the holder keeps whatever it showed for its previous
        // position.
        if (babyCard == null) {
            return;
        }

        // Glide shows the placeholder until the image loads. It then applies the transforms in
        // order: CenterCrop fills the view, then GlideRoundTransform runs with the argument 3.
        Glide.with(context)
                .load(babyCard.getCardPic())
                .placeholder(R.drawable.default_loading)
                .transform(new CenterCrop(), new GlideRoundTransform(context, 3))
                .into(holder.ivIcon);

        // The serial is one-based and padded to at least two digits: position 0 shows "01",
        // position 11 shows "12", and position 99 shows "100".
        holder.tvSerial.setText(String.format("%02d", position + 1));
        holder.tvName.setText(babyCard.getCardName());

        // Only card type 2 gets the game labels. Every other type, not just 1, is shown as a
        // content card. The third label is made VISIBLE here because a reused holder may have had
        // it set to GONE by the other branch.
        if (2 == babyCard.getCardType()) {//游戏卡
            holder.tvLabel1.setText("类型：游戏卡");
            holder.tvLabel2.setText("游戏次数：" + babyCard.getPlayCount());
            // Shows correct answers over total answers, for example "答对/答题：3/5".
            holder.tvLabel3.setText("答对/答题：" + babyCard.getAnswerRight() + "/" + babyCard.getAnswerCount());
            holder.tvLabel3.setVisibility(View.VISIBLE);
        } else {
            holder.tvLabel1.setText("类型：内容卡");
            holder.tvLabel2.setText("刷卡次数：" + babyCard.getPlayCount());
            holder.tvLabel3.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, capturing this bind's position. A reused row
        // therefore reports its current position, not the one it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cardSelect(position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_item_head)
        ImageView ivIcon;
        @BindView(R.id.card_item_name)
        TextView tvName;
        @BindView(R.id.tv_label1)
        TextView tvLabel1;
        @BindView(R.id.tv_label2)
        TextView tvLabel2;
        @BindView(R.id.tv_label3)
        TextView tvLabel3;
        @BindView(R.id.iv_more)
        ImageView ivMore;
        @BindView(R.id.dl)
        View dl;
        @BindView(R.id.tv_serial)
        TextView tvSerial;
        @BindView(R.id.root)
        RelativeLayout root;

        ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

    }

    public interface OnCardSelectListener {
        void cardSelect(int position);
    }

}
