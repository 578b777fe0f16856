/*
 * Supplies one image view per URL in the list, loaded through Glide with a loading placeholder, a
 * centre crop and rounded corners. Each view is tagged with its position as an Integer, which
 * GalleryViewPager reads to tell which card was tapped. A null list counts as empty.
 */
package com.evrenor.mistudy.view.widget.cardgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideRoundTransform;
import com.evrenor.mistudy.view.widget.cardgallery.adapter.AbsPagerAdapter;

import java.util.List;

public class CardGalleryAdapter extends AbsPagerAdapter {

    private Context context;
    private List<String> gallery;

    public CardGalleryAdapter(Context context){
        this.context = context;
    }

    public void setData(List<String> gellery) {
        // Keeps the caller's list by reference, so later changes to that list show after the next
        // notify.
        this.gallery = gellery;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gallery == null ? 0 : gallery.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // convertView is not reused, so a new image view is built on each call.
        ImageView iv = new ImageView(context);

        Glide.with(context)
                .load(gallery.get(position))
                .placeholder(R.drawable.default_loading)
                .transform(new CenterCrop(), new GlideRoundTransform(context, 3))
                .into(iv);

        iv.setTag(position);

        return iv;
    }
}
