/*
 * Fills a RecyclerView of card-package products from ProductListBean.ProductBean items.
 * onCreateViewHolder inflates a row and binds its views through ButterKnife. onBindViewHolder then
 * sets the rounded, center-cropped product picture, the texts, the formatted price and the new
 * badge, and makes the whole row open WebActivity on the product's description page. The inherited
 * context is used for image loading, string lookup and starting the activity.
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
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideRoundTransform;
import com.evrenor.mistudy.model.bean.ProductListBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.evrenor.mistudy.view.entry.activity.WebActivity;

public class MallCardPackageAdapter
        extends BaseAppRecyclerAdapter<ProductListBean.ProductBean, MallCardPackageAdapter.ViewHolder> {
    private static final String TAG = "MallCardPackageAdapter";

    public MallCardPackageAdapter(Context context) {
        super(context);
    }

    @Override
    public MallCardPackageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_mall_card_package, null);
        return new MallCardPackageAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MallCardPackageAdapter.ViewHolder holder, int position) {
        final ProductListBean.ProductBean productBean = this.getItem(position);
        // A null item returns before any view of the holder is touched.
        if (productBean == null) {
            return;
        }

        Glide.with(context).load(productBean.getPicUrlMedium())
                .placeholder(R.drawable.default_loading)
                .transform(new CenterCrop(),
                        new GlideRoundTransform(context, 2))
                .into(holder.ivIcon);

        // INVISIBLE rather than GONE hides the divider on the last row but keeps its space in the
        // layout.
        holder.divideLine.setVisibility(position == getItemCount() - 1
                ? View.INVISIBLE : View.VISIBLE);
        holder.tvName.setText(productBean.getTitle());
        holder.tvNumber.setText(productBean.getContent());
        holder.tvDescription.setText(productBean.getDescription());

        float price = productBean.getCurrentPrice();
        double sub = price;
        String priceInfo;
        // The float is widened to double before the test, and whole prices drop their decimal
        // part. 12.0f gives "12" and 12.5f gives "12.5". 9.9f widens to 9.8999996..., fails the
        // test, and prints as "9.9" from the float itself.
        if (sub % 1 == 0) {
            // Both branches fill the same string resource that MallDevicePackageAdapter uses for
            // its price.
            priceInfo = String.format(context.getString(R.string.mall_device_package_price), String.valueOf((int) price));
        }
        else {
            priceInfo = String.format(context.getString(R.string.mall_device_package_price), String.valueOf(price));
        }

        holder.tvPrice.setText(priceInfo);
        // A new listener replaces the old one on each non-null bind, so a tap opens the
        // description URL of the item last bound to this holder.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("h5_url", productBean.getDescUrl());
                context.startActivity(intent);
            }
        });

        // Only an isNew value of exactly 1 shows the badge; any other value hides it.
        if (1 == productBean.getIsNew()) {
            holder.newLogo.setVisibility(View.VISIBLE);
        } else {
            holder.newLogo.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        View root;
        @BindView(R.id.card_item_head)
        ImageView ivIcon;
        @BindView(R.id.card_item_name)
        TextView tvName;
        @BindView(R.id.tv_number)
        TextView tvNumber;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.divide_line)
        View divideLine;
        @BindView(R.id.new_logo)
        ImageView newLogo;

        ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
