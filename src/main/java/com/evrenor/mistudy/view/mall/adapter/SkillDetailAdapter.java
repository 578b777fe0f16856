/*
 * Lists the ContentBean items of one skill as rows of the shared hot-function layout, each with a
 * fixed speaking icon, the bean's title and its example text. getView reuses a row when one is
 * offered, and bindViewHolder fills it from the item at that position. The ViewHolder constructor
 * restyles the shared layout once per new row with its own icon size, fonts and colors, so
 * recycled rows keep that styling without redoing it.
 */
package com.evrenor.mistudy.view.mall.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.ContentBean;
import com.evrenor.mistudy.view.base.BaseAppAdapter;
import com.evrenor.mistudy.view.base.BaseAppViewHolder;

public class SkillDetailAdapter extends BaseAppAdapter<ContentBean> {

    private Context mContext;

    public SkillDetailAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            // A new row gets a new ViewHolder, and its constructor binds and styles the views;
            // only this branch pays that cost.
            convertView = mInflater.inflate(R.layout.layout_hot_function_item ,null);
            viewHolder = new ViewHolder(convertView);
        } else {
            // A recycled row is expected to carry its holder as its tag, so it is reused without
            // another lookup.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(viewHolder, position);
        return convertView;
    }

    /**
     * Each part a row shows is set on every bind, because a recycled row still holds the previous
     * item's state.
     */
    private void bindViewHolder(ViewHolder viewHolder, int position){
        ContentBean contentBean = getItem(position);
        if(contentBean == null){
            return;
        }
        viewHolder.itemIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_speak));
        viewHolder.itemTitle.setText(contentBean.getTitle());
        // Only the last row hides its divider, so with 4 items position 3 is INVISIBLE and
        // positions 0 to 2 are VISIBLE; INVISIBLE keeps the line's space in the layout.
        int visibility = position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE;
        viewHolder.divideLine.setVisibility(visibility);
        String content = contentBean.getExample();
        // An empty or null example removes the content line with GONE, so the row closes up
        // instead of keeping an empty gap.
        if(TextUtils.isEmpty(content)) {
            viewHolder.itemContent.setVisibility(View.GONE);
            return;
        }
        // Shown again explicitly because a recycled row may have been set to GONE by an earlier
        // item.
        viewHolder.itemContent.setVisibility(View.VISIBLE);
        viewHolder.itemContent.setText(content);
    }

    public class ViewHolder extends BaseAppViewHolder{
        @BindView(R.id.hot_function_item_root)
        View root;
        @BindView(R.id.hot_function_icon)
        ImageView itemIcon;
        @BindView(R.id.hot_function_title)
        TextView itemTitle;
        @BindView(R.id.hot_function_content)
        TextView itemContent;
        @BindView(R.id.hot_function_content_next)
        TextView itemContentNext;
        @BindView(R.id.divide_line)
        View divideLine;
        /**
         * Fields are usable only after ButterKnife.bind, so the styling below must come after it.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The icon is resized to 18 by 16 dp, converted to pixels for this context.
            ViewGroup.LayoutParams layoutParams = itemIcon.getLayoutParams();
            layoutParams.width = DisplayUtils.dip2px(mContext, 18.0f);
            layoutParams.height = DisplayUtils.dip2px(mContext, 16.0f);
            itemIcon.setLayoutParams(layoutParams);

            // setTextSize takes sp, so the title is 12 sp in the default typeface and the two
            // content lines are 15 sp bold sans serif.
            itemTitle.setTextSize(12.0f);
            itemTitle.setTypeface(Typeface.DEFAULT);
            itemTitle.setTextColor(mContext.getResources().getColor(R.color.black_50_transparent));

            itemContent.setTextSize(15.0f);
            itemContent.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            itemContent.setTextColor(mContext.getResources().getColor(R.color.black_90_transparent));

            itemContentNext.setTextSize(15.0f);
            itemContentNext.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            itemContentNext.setTextColor(mContext.getResources().getColor(R.color.black_90_transparent));
        }
    }
}
