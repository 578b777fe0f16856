/*
 * Shows the stored feedback picture paths followed by one extra add tile at the end. getCount
 * reports one more than the number of stored paths. The last position shows the add image and
 * calls the listener's onAddItem, and every other position loads its path with Glide, rounds its
 * corners and removes the path when tapped. The add tile is dimmed and disabled when exactly three
 * pictures are stored. Each picture is sized as a square in the holder's constructor, using the
 * itemSize that the adapter's constructor derives from the screen width.
 */
package com.evrenor.mistudy.view.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideRoundTransform;
import com.evrenor.mistudy.view.base.BaseAppAdapter;
import com.evrenor.mistudy.view.base.BaseAppViewHolder;

/**
 * 建议时的图片适配器
 *
 */
public class MyFeedbackPictureAdapter extends BaseAppAdapter<String> {

    private OnItemClickListener listener;
    private int itemSize;

    public MyFeedbackPictureAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        //计算图片大小
        itemSize = (DisplayUtils.getScreenSize(context)[0] - mContext.getResources().getDimensionPixelSize(R.dimen.dip62)) >> 2;
    }

    /**
     * 获取下一个图片
     */
    public String next(String path) {
        // Returns null for an empty list, for an empty path, or for a path not found in the list.
        if (isEmpty() || TextUtils.isEmpty(path)) {
            return null;
        }
        String next = null;
        for (int i = 0; i < getItems().size(); i++) {
            String url = getItem(i);
            if (TextUtils.equals(url, path)) {
                if (i < getCount() - 1) {
                    next = getItem(i + 1);
                    break;
                }
            }
        }
        return next;
    }

    @Override
    public int getCount() {
        // The extra position is the add tile: two stored paths give a count of 3, with position 2
        // as the tile.
        return super.getCount() + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_my_feedback_picture, null);
            holder = new PictureViewHolder(convertView);
        } else {
            // A recycled view's tag must hold its PictureViewHolder, or this cast fails.
            holder = (PictureViewHolder) convertView.getTag();
        }

        //点击添加图片
        if (position == getCount() - 1) {
            Glide.with(mContext)
                    .load(R.drawable.suggestion_btn_add_n)
                    .placeholder(R.drawable.default_loading)
                    .into(holder.ivPicture);
            holder.ibDelete.setVisibility(View.GONE);
            // Exactly three stored pictures make the count 4, so the tile is dimmed to half alpha
            // and its root disabled; otherwise both are restored, since the view may have been
            // recycled.
            if (getCount() == 4) {
                holder.ivPicture.setAlpha(0.5f);
                holder.root.setEnabled(false);
            } else {
                holder.ivPicture.setAlpha(1f);
                holder.root.setEnabled(true);
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAddItem();
                    }
                }
            });

        } else {
            Glide.with(mContext)
                    .load(getItem(position))
                    .placeholder(R.drawable.default_loading)
                    .transform(new GlideRoundTransform(mContext, 2))
                    .into(holder.ivPicture);
            holder.ibDelete.setVisibility(View.VISIBLE);

            //点击删除事件
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItem(getItem(position));
                }
            });

        }


        return convertView;
    }

    public class PictureViewHolder extends BaseAppViewHolder {

        @BindView(R.id.iv_picture)
        ImageView ivPicture;
        @BindView(R.id.ib_delete)
        ImageView ibDelete;
        @BindView(R.id.root)
        RelativeLayout root;

        public PictureViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Forces the picture to an itemSize square; itemSize is read from the outer adapter,
            // so this inner class cannot be static.
            ViewGroup.LayoutParams params = ivPicture.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            ivPicture.setLayoutParams(params);
        }
    }

    public interface OnItemClickListener {
        void onAddItem();
    }
}
