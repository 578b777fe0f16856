/*
 * Lists SinglePlayExampleBean items as rows of the shared hot-function layout, with each icon
 * loaded from its URL, the title, and two content lines. Each bean's content field holds a JSON
 * array of ContentBean, and the first entry's example text is split on newlines into those two
 * lines. Only a row that gets both lines becomes clickable, and a click opens SkillDetailActtivity
 * with the bean's title.
 */
package com.evrenor.mistudy.view.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.ContentBean;
import com.evrenor.mistudy.model.bean.SinglePlayExampleBean;
import com.evrenor.mistudy.view.base.BaseAppAdapter;
import com.evrenor.mistudy.view.base.BaseAppViewHolder;
import com.evrenor.mistudy.view.mall.activity.SkillDetailActtivity;

import java.util.List;

public class SkillItemAdapter extends BaseAppAdapter<SinglePlayExampleBean> {

    private Context mContext;

    public SkillItemAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            // Only new rows create a holder; recycled rows take theirs from the tag.
            convertView = mInflater.inflate(R.layout.layout_hot_function_item ,null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(viewHolder, position);
        return convertView;
    }

    /**
     * Fills a row. Each check below returns early, which leaves the content texts empty and the
     * row without a click listener.
     */
    private void bindViewHolder(final ViewHolder viewHolder, int position){
        final SinglePlayExampleBean playExampleBean = getItem(position);
        if(playExampleBean == null){
            return;
        }
        String pic = playExampleBean.getIcon();
        // Glide loads the icon URL into the row's ImageView.
        Glide.with(mContext).load(pic).into(viewHolder.itemIcon);
        viewHolder.itemTitle.setText(playExampleBean.getTitle());
        // The second content line is always made visible here, since the same layout can be used
        // with that line hidden.
        viewHolder.itemContentNext.setVisibility(View.VISIBLE);
        // With 5 items only position 4 hides its divider.
        int visibility = position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE;
        viewHolder.divideLine.setVisibility(visibility);
        // Both texts and the click listener are reset before any early return, so a recycled row
        // never shows or opens the previous item's data.
        viewHolder.itemContent.setText("");
        viewHolder.itemContentNext.setText("");
        viewHolder.root.setOnClickListener(null);

        String content = playExampleBean.getContent();
        if(TextUtils.isEmpty(content)) {
            return;
        }
        // The content string must be a JSON array whose elements map to ContentBean; a null or
        // empty result leaves the row without content.
        List<ContentBean> contentList = JSON.parseArray(content, ContentBean.class);
        if(contentList == null || contentList.size() < 1) {
            return;
        }
        // Only the first ContentBean is used, and any later entries are ignored.
        ContentBean contentBean = contentList.get(0);
        String text = contentBean.getExample();
        if(TextUtils.isEmpty(text)){
            return;
        }
        // "Line one\nLine two\nLine three" splits into three parts, of which only the first two
        // are shown; text without a newline gives one part and stops here.
        String[] txtSplit = text.split("\n");
        if(txtSplit == null || txtSplit.length < 2){
            return;
        }
        viewHolder.itemContent.setText(txtSplit[0]);
        viewHolder.itemContentNext.setText(txtSplit[1]);

        // The listener keeps the final bean and sends its title under the key "skill_title".
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SkillDetailActtivity.class);
                intent.putExtra("skill_title", playExampleBean.getTitle());
                mContext.startActivity(intent);
            }
        });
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
         * Fields are set by ButterKnife.bind; unlike the detail rows, no restyling is done here.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
