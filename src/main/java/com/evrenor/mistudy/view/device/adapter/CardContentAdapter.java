/*
 * Shows a list of card records as rows. The cardType fixed at construction picks both the row
 * layout and the bind path for every position: 1 gives content rows and 2 gives game rows. Each
 * row holds its own nested vertical list, fed by a CardContentDetailAdapter built with the same
 * cardType, so the outer choice also decides the inner row layout. Binding casts each getItem
 * result to the bean class for that type, and the holder to the matching inner class. The items
 * handed to this adapter must therefore match cardType, or binding fails with a
 * ClassCastException.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.ContentCardAudioBean;
import com.evrenor.mistudy.model.bean.ContentCardLevelBean;
import com.evrenor.mistudy.model.bean.GameCardLevelBean;
import com.evrenor.mistudy.model.bean.GameCardPlayBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;

import java.util.Date;

public class CardContentAdapter<T> extends BaseAppRecyclerAdapter<T, RecyclerView.ViewHolder> {
    private static final String TAG = "CardContentAdapter";

    /**
     * Indexed by the game's conclusion id, with each slot paired to the color at the same index in
     * CONCLUSION_COLOR_ARRAY. For example, id 2 gives the result text the icon_good drawable and
     * the game_result_color_good color. Any id outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException in bindGameCard.
     */
    private static final int[] CONCLUSION_ICON_ARRAY = new int[]{
            R.drawable.icon_bad, R.drawable.icon_normal, R.drawable.icon_good, R.drawable.icon_perfect};

    private static final int[] CONCLUSION_COLOR_ARRAY = new int[]{
            R.color.game_result_color_bad, R.color.game_result_color_normal, R.color.game_result_color_good, R.color.game_result_color_perfect};

    /**
     * Set once in the constructor. The inner holders also read it to build their detail adapters,
     * so it decides the layout of the whole list whatever viewType says.
     */
    private int cardType;

    public CardContentAdapter(Context context, int cardType) {
        super(context);

        this.cardType = cardType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. For a cardType other than 1 or 2 neither case matches, and null is
        // returned.
        RecyclerView.ViewHolder viewHolder = null;
        switch (cardType) {
            case 1: {
                // With a null parent, the layout params declared on the item root are not resolved
                // against the RecyclerView.
                View view = inflater.inflate(R.layout.item_content_card, null);
                viewHolder = new ContentCardViewHolder(view);
                break;
            }
            case 2: {
                View view = inflater.inflate(R.layout.item_game_card, null);
                viewHolder = new GameCardViewHolder(view);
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
        ContentCardLevelBean contentCardLevelBean = (ContentCardLevelBean) getItem(position);

        ContentCardViewHolder contentCardViewHolder = (ContentCardViewHolder)holder;
        contentCardViewHolder.tvContentType.setText(contentCardLevelBean.getLevelName());
        // The count is followed by the unit suffix "次", so a play count of 5 shows as "5次".
        contentCardViewHolder.tvSwingCount.setText(contentCardLevelBean.getPlayCount() + "次");

        CardContentDetailAdapter<ContentCardAudioBean> contentCardAudioBeanAdapter = contentCardViewHolder.detailAdapter;
        // The holder keeps its nested adapter across recycling. Replacing its items makes a reused
        // row show this level's audio entries instead of the ones from its previous position.
        contentCardAudioBeanAdapter.setItems(contentCardLevelBean.getAudioList());
    }

    private void bindGameCard(RecyclerView.ViewHolder holder, final int position) {
        LogCat.i(TAG, "Enter bindGameCard method.");

        GameCardLevelBean gameCardLevelBean = (GameCardLevelBean) getItem(position);

        GameCardViewHolder gameCardViewHolder = (GameCardViewHolder)holder;

        // getCreatedAt is treated as seconds. Multiplying by the long 1000L turns it into
        // milliseconds for Date without int overflow: 1500000000 becomes 1500000000000.
        gameCardViewHolder.tvGameStartDate.setText(String.format(context.getString(R.string.device_card_detail_game_start_date),
                DateUtils.date2Str(new Date(gameCardLevelBean.getCreatedAt()*1000L), "yyyy-MM-dd HH:mm")));

        gameCardViewHolder.tvGameType.setText(gameCardLevelBean.getGameName());

        // The icon goes in the left slot; 0 means no drawable in the other three.
        gameCardViewHolder.tvGameResult.setCompoundDrawablesWithIntrinsicBounds(CONCLUSION_ICON_ARRAY[gameCardLevelBean.getConclusion_id()], 0, 0, 0);
        gameCardViewHolder.tvGameResult.setText(gameCardLevelBean.getConclusion());
        // The color is looked up from the same conclusion id as the icon, so the text color always
        // matches the icon.
        gameCardViewHolder.tvGameResult.setTextColor(context.getResources().getColor(CONCLUSION_COLOR_ARRAY[gameCardLevelBean.getConclusion_id()]));

        CardContentDetailAdapter<GameCardPlayBean> gameCardPlayBeanAdapter = gameCardViewHolder.detailAdapter;
        gameCardPlayBeanAdapter.setItems(gameCardLevelBean.getPlayList());
    }

    /**
     * Kept as a non-static inner class so that its constructor can read the outer adapter's
     * context and cardType.
     */
    public class ContentCardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content_type)
        TextView tvContentType;
        @BindView(R.id.tv_swing_count)
        TextView tvSwingCount;
        @BindView(R.id.rv_content_detail)
        InnerRecyclerView rvContentDetail;

        CardContentDetailAdapter<ContentCardAudioBean> detailAdapter;

        ContentCardViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            //vertical list layout
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvContentDetail.setLayoutManager(linearLayoutManager);

            //card content detail items
            detailAdapter = new CardContentDetailAdapter<>(context, cardType);
            rvContentDetail.setAdapter(detailAdapter);
        }
    }

    public class GameCardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_game_type)
        TextView tvGameType;
        @BindView(R.id.tv_game_level)
        TextView tvGameLevel;
        @BindView(R.id.tv_game_result)
        TextView tvGameResult;
        @BindView(R.id.rv_game_detail)
        InnerRecyclerView rvGameDetail;
        @BindView(R.id.tv_game_start_date)
        TextView tvGameStartDate;

        CardContentDetailAdapter<GameCardPlayBean> detailAdapter;

        GameCardViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            //vertical list layout
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvGameDetail.setLayoutManager(linearLayoutManager);

            //card content detail items
            detailAdapter = new CardContentDetailAdapter<>(context, cardType);
            rvGameDetail.setAdapter(detailAdapter);
        }
    }

}
