/*
 * Lays out device-package products as square-picture tiles in a RecyclerView. The constructor
 * works out a single tile width, itemWidth, from the screen size. Each ViewHolder uses it to size
 * its picture and cap its title width. onBindViewHolder scales the product picture to that same
 * size, then sets the title, the formatted price and a click that opens WebActivity on the
 * description URL. itemWidth must be set before any holder is created, and the constructor
 * guarantees this.
 */
package com.evrenor.mistudy.view.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideScaleTransform;
import com.evrenor.mistudy.model.bean.ProductListBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.evrenor.mistudy.view.entry.activity.WebActivity;

public class MallDevicePackageAdapter
        extends BaseAppRecyclerAdapter<ProductListBean.ProductBean, MallDevicePackageAdapter.ViewHolder> {

    /**
     * Tile edge in pixels, shared by every holder and every image load.
     */
    private int itemWidth;

    public MallDevicePackageAdapter(Context context) {
        super(context);

        // A third of what is left after subtracting 26 dp. If getScreenSize(context)[0] is 1080
        // and 26 dp converts to 78 px, itemWidth is (1080 - 78) / 3 = 334, with integer division
        // dropping any remainder.
        itemWidth = (DisplayUtils.getScreenSize(context)[0] -
                DisplayUtils.dip2px(context, 26f))/3;
    }

    @Override
    public MallDevicePackageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_mall_device_package, null);
        return new MallDevicePackageAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MallDevicePackageAdapter.ViewHolder holder, int position) {
        final ProductListBean.ProductBean productBean = this.getItem(position);
        if (productBean == null) {
            return;
        }

        Glide.with(context).load(productBean.getPicUrlMedium())
                .placeholder(R.drawable.default_head)
                .transform(new CenterCrop(),
                        new GlideScaleTransform(context, itemWidth, itemWidth))
                .into(holder.ivIcon);
        holder.tvName.setText(productBean.getTitle());
        float price = productBean.getCurrentPrice();
        double sub = price;
        String priceInfo;
        // Whole prices print without decimals: 20.0f shows "20", while 19.9f shows "19.9".
        if (sub % 1 == 0) {
            priceInfo = String.format(context.getString(R.string.mall_device_package_price), String.valueOf((int) price));
        }
        else {
            priceInfo = String.format(context.getString(R.string.mall_device_package_price), String.valueOf(price));
        }

        holder.tvPrice.setText(priceInfo);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("h5_url", productBean.getDescUrl());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Kept as an inner, non-static class because its constructor reads the adapter's itemWidth.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        View root;
        @BindView(R.id.card_item_head)
        ImageView ivIcon;
        @BindView(R.id.card_item_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;

        ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);

            // Resizing happens once per holder rather than once per bind, since itemWidth is
            // assigned only in the adapter constructor.
            ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            ivIcon.setLayoutParams(layoutParams);

            tvName.setMaxWidth(itemWidth);
        }
    }
}
