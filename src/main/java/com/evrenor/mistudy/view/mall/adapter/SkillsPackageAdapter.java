/*
 * Shows SkillBean items as equal-width tiles in a RecyclerView, each with an icon loaded from its
 * URL and the skill's title. The tile width is computed once in the constructor from the screen
 * width and applied to every new tile. Clicking a tile opens SkillItemActivity with a title string
 * resource chosen by position and the skill's id.
 */
package com.evrenor.mistudy.view.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideScaleTransform;
import com.evrenor.mistudy.model.bean.SkillBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.evrenor.mistudy.view.mall.activity.SkillItemActivity;

public class SkillsPackageAdapter extends BaseAppRecyclerAdapter<SkillBean, SkillsPackageAdapter.ViewHolder> {

    /**
     * Placeholder icons and title strings are matched to items by position, so index 0 of each
     * array belongs to the first tile; both arrays hold five entries, covering positions 0 to 4.
     */
    private int[] mIconIds = new int[]{
            R.drawable.icon_find_dianbo,
            R.drawable.icon_find_zaojiao,
            R.drawable.icon_find_baike,
            R.drawable.icon_find_talk,
            R.drawable.icon_find_game,
    };
    private int[] mSkillIds = new int[]{
            R.string.found_demand,
            R.string.found_eary_education,
            R.string.found_wiki,
            R.string.found_chat,
            R.string.found_game,
    };

    /**
     * Tile width in pixels, shared by the layout params and by the icon's scale transform.
     */
    private int itemWidth;

    private Context mContext;

    public SkillsPackageAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        int screenWidth = DisplayUtils.getScreenSize(mContext)[0];
        // The screen width minus 26 dp is split into five; for example a 1080 px screen where 26
        // dp is 78 px gives 1002 / 5 = 200 px, with integer division dropping any remainder.
        itemWidth = (screenWidth - DisplayUtils.dip2px(mContext, 26f)) / 5;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_found_skill_list_item, parent, false);
        // LinearLayout params with weight 1 fix each tile to itemWidth, so five tiles share the
        // row.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SkillBean listBean = getItem(position);
        if(null == listBean) {
            return;
        }
        String iconUrl = listBean.getIcon();
        String skillName = listBean.getTitle();

        // While the URL loads, the position's placeholder icon shows; the transform scales the
        // image to itemWidth by itemWidth before fitCenter places it.
        Glide.with(context).load(iconUrl)
                .placeholder(mIconIds[position])
                .transform(new GlideScaleTransform(mContext, itemWidth, itemWidth))
                .fitCenter()
                .into(holder.itemIcon);
        holder.itemTitle.setText(skillName);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SkillItemActivity.class);
                // The title is passed as a resource id taken from mSkillIds by position, not as
                // the bean's title, while the skill id comes from the bean.
                intent.putExtra("skill_item_title_id", mSkillIds[position]);
                intent.putExtra("skill_id", listBean.getId());
                mContext.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.skill_list_ll)
        View root;
        @BindView(R.id.skill_list_iv)
        ImageView itemIcon;
        @BindView(R.id.skill_list_tv)
        TextView itemTitle;
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
