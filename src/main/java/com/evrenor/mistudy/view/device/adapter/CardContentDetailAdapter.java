/*
 * Renders the entries nested inside one outer card row. It shows audio entries for cardType 1 and
 * play results for cardType 2, chosen by the cardType given at construction rather than by
 * viewType. CardContentAdapter creates one of these per row holder and swaps its items on every
 * bind. Both bind paths hide the divider under the last entry, so lines appear only between
 * entries.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.ContentCardAudioBean;
import com.evrenor.mistudy.model.bean.GameCardPlayBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;

public class CardContentDetailAdapter<T> extends BaseAppRecyclerAdapter<T, RecyclerView.ViewHolder> {
    /**
     * Fixed for the adapter's lifetime. It decides both the holder class created and the bean
     * class each item is cast to.
     */
    private int cardType;

    public CardContentDetailAdapter(Context context, int cardType) {
        super(context);

        this.cardType = cardType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For a cardType other than 1 or 2 no holder is created, and null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        switch (cardType) {
            case 1: {
                View view = inflater.inflate(R.layout.item_content_card_detail, null);
                viewHolder = new ContentCardDetailViewHolder(view);
                break;
            }
            case 2: {
                View view = inflater.inflate(R.layout.item_game_card_detail, null);
                viewHolder = new GameCardDetailViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (cardType) {
            case 1: {
                bindContentCard(holder, position);
                break;
            }
            case 2: {
                bindGameCard(holder, position);
                break;
            }
        }
    }

    private void bindContentCard(RecyclerView.ViewHolder holder, final int position) {
        ContentCardAudioBean contentCardAudioBean = (ContentCardAudioBean)getItem(position);

        ContentCardDetailViewHolder contentCardDetailViewHolder = (ContentCardDetailViewHolder)holder;

        //show player icon
        contentCardDetailViewHolder.btnPlayer.setImageResource(R.drawable.btn_play);
        contentCardDetailViewHolder.tvContentName.setText(contentCardAudioBean.getAudioName());
        // The last entry's divider is made INVISIBLE rather than GONE, so the row keeps its
        // height. With 3 items, positions 0 and 1 show the line and position 2 does not.
        // Visibility is set only here, so a row keeps its old setting until it is bound again.
        contentCardDetailViewHolder.divideLine.setVisibility(position == getItemCount()-1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void bindGameCard(RecyclerView.ViewHolder holder, final int position) {
        GameCardPlayBean gameCardPlayBean = (GameCardPlayBean)getItem(position);

        GameCardDetailViewHolder gameCardDetailViewHolder = (GameCardDetailViewHolder)holder;

        gameCardDetailViewHolder.tvGameName.setText(gameCardPlayBean.getPlayName());

        // A pass of 1 shows the correct icon and 0 shows the wrong icon. Any other value hides the
        // image but keeps its space. Each branch sets visibility, so a reused holder never keeps a
        // stale state.
        switch (gameCardPlayBean.getPass()) {
            case 1:
                gameCardDetailViewHolder.ivResult.setVisibility(View.VISIBLE);
                gameCardDetailViewHolder.ivResult.setImageResource(R.drawable.icon_correct);
                break;
            case 0:
                gameCardDetailViewHolder.ivResult.setVisibility(View.VISIBLE);
                gameCardDetailViewHolder.ivResult.setImageResource(R.drawable.icon_wrong);
                break;
            default:
                gameCardDetailViewHolder.ivResult.setVisibility(View.INVISIBLE);
                break;
        }

        // Same last-row rule as bindContentCard, with the test written the other way round.
        gameCardDetailViewHolder.divideLine.setVisibility(position != getItemCount()-1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Static because it needs nothing from the adapter. Its fields are package-private so the
     * generated binding class can assign them.
     */
    static class GameCardDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_game_name)
        TextView tvGameName;
        @BindView(R.id.iv_result)
        ImageView ivResult;
        @BindView(R.id.divide_line)
        View divideLine;
        @BindView(R.id.root)
        RelativeLayout root;

        GameCardDetailViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    static class ContentCardDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content_name)
        TextView tvContentName;
        @BindView(R.id.btn_player)
        ImageButton btnPlayer;
        @BindView(R.id.divide_line)
        View divideLine;
        @BindView(R.id.root)
        RelativeLayout root;

        ContentCardDetailViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

}
