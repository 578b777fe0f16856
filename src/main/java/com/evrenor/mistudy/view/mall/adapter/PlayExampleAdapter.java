/*
 * Lists play examples in a RecyclerView, one row per PlayExampleBean. onBindViewHolder loads the
 * icon, sets the title and divider, and resets the preview text and click handler. It then decodes
 * the bean's content string to find the first two lines of the first example. Only when both lines
 * exist are they shown and the row made clickable, opening SkillDetailActtivity with the bean's
 * find_sort value.
 */
package com.evrenor.mistudy.view.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.evrenor.mistudy.model.bean.PlayExampleBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.evrenor.mistudy.view.mall.activity.SkillDetailActtivity;

import java.util.List;

public class PlayExampleAdapter extends BaseAppRecyclerAdapter<PlayExampleBean, PlayExampleAdapter.ViewHolder> {

    /**
     * Holds the same Context that was passed to the base constructor. The click handler uses it,
     * while image loading uses the inherited context.
     */
    private Context mContext;
    public PlayExampleAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public PlayExampleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_hot_function_item, null);
        return new PlayExampleAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlayExampleAdapter.ViewHolder holder, int position) {
        final PlayExampleBean playExampleBean = this.getItem(position);
        // A null item returns before the reset below, so nothing in the holder is changed for it.
        if (playExampleBean == null) {
            return;
        }
        Glide.with(context).load(playExampleBean.getIcon()).into(holder.itemIcon);
        holder.itemTitle.setText(playExampleBean.getTitle());
        // The second preview line is made visible on every bind; the text views are cleared
        // when content is unusable.
        holder.itemContentNext.setVisibility(View.VISIBLE);
        holder.divideLine.setVisibility(position == getItemCount() - 1
                ? View.INVISIBLE : View.VISIBLE);
        holder.itemContent.setText("");
        holder.itemContentNext.setText("");
        // Removing the listener matters because holders are reused. Without it, a row whose
        // content fails the checks below would still open the skill of the item bound here before.
        holder.root.setOnClickListener(null);

        String contentStr = playExampleBean.getContent();
        // content is a JSON array of ContentBean; the first example holds two lines separated by "\n"
        if (TextUtils.isEmpty(contentStr)) {
            // Each early return below leaves the content text empty and no click listener on
            // this row.
            return;
        }
        // The parse is not wrapped in a try, so any exception JSON.parseArray throws leaves
        // onBindViewHolder.
        List<ContentBean> contentBeanList = JSON.parseArray(contentStr, ContentBean.class);
        if ((contentBeanList == null) || (contentBeanList.size() < 1)) {
            return;
        }
        String textExample = contentBeanList.get(0).getExample();
        if (TextUtils.isEmpty(textExample)) {
            return;
        }
        // split drops trailing empty strings, so "Say hi\n" gives one element and the method
        // returns. "A\nB\nC" passes the check and shows only A and B.
        String[] textArrary = textExample.split("\n");
        if ((textArrary == null) || (textArrary.length < 2)) {
            return;
        }
        holder.itemContent.setText(textArrary[0]);
        holder.itemContentNext.setText(textArrary[1]);
        // This listener is set only after all checks pass, and it captures the playExampleBean of
        // this bind.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SkillDetailActtivity.class);
                intent.putExtra("find_sort", playExampleBean.getFindSort());
                mContext.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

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

        ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
