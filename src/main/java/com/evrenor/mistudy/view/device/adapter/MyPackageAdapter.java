/*
 * Shows a list of packages in which each item is either a BabyPackageBean or a MorePackageBean,
 * and binds both into the same row layout. onBindViewHolder checks the item's type: baby packages
 * show study progress for their current level, and more packages show a not-studied state and
 * their first level name. Icons load through Glide into a CustomTarget, which records the final
 * drawable for each URL in the shared map. Later binds of the same URL use that drawable as the
 * placeholder. Row taps go to the OnPackageSelectListener, with a different onSelect overload for
 * each item type.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.manager.glide.GlideRoundTransform;
import com.evrenor.mistudy.model.bean.BabyPackageBean;
import com.evrenor.mistudy.model.bean.BabyScoreBean;
import com.evrenor.mistudy.model.bean.MorePackageBean;
import com.evrenor.mistudy.model.bean.TypeBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.evrenor.mistudy.view.widget.StarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *通用类，显示绘本套餐，我的套餐和更多套餐
 */
public class MyPackageAdapter<T> extends BaseAppRecyclerAdapter<T, MyPackageAdapter.PackageViewHolder> {

    private static final String TAG = "MyPackageAdapter";
    /**
     * May be null; each click handler checks it before calling.
     */
    OnPackageSelectListener listener;
    /**
     * Label prefixes are read once from resources, and the counts are appended to them when a row
     * is bound.
     */
    String swingCount;
    String answerCount;

    /**
     * Holds the last drawable shown for each image URL and is filled by CustomTarget; this class
     * only ever adds entries, one per distinct URL.
     */
    private Map<String, Drawable> map = new HashMap<>();

    public MyPackageAdapter(Context context, OnPackageSelectListener listener) {
        super(context);
        swingCount = context.getResources().getString(R.string.device_package_detail_swing_label);
        answerCount = context.getResources().getString(R.string.device_package_detail_answer_label);
        this.listener = listener;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_package, null);
        return new PackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, final int position) {
        T item = getItem(position);
        // A null item leaves the recycled row showing whatever it held before, and so does an item
        // of any other type.
        if(item ==null){
            return;
        }

        if(item instanceof BabyPackageBean) {
            final BabyPackageBean data = (BabyPackageBean) getItem(position);
            if(data ==null){
                return;
            }
            String url = data.getPacketPic();
            // A cached drawable for this URL becomes the placeholder, so a rebound row shows the
            // earlier image instead of the loading drawable while Glide loads again.
            Drawable drawable = map.get(url);
            if (drawable == null) {
               Glide.with(MiStudyApplication.getContext()).load(url).placeholder(R.drawable.default_loading).dontAnimate().transform(new CenterCrop(), new GlideRoundTransform(context, 3)).into(new CustomTarget(holder.ivIcon, map, url));
            } else {
                Glide.with(MiStudyApplication.getContext()).load(url).placeholder(drawable).dontAnimate().transform(new CenterCrop(), new GlideRoundTransform(context, 3)).into(new CustomTarget(holder.ivIcon, map, url));
            }
            holder.tvName.setText(data.getPacketName());
            // The divider is hidden on the last row but keeps its space, since an INVISIBLE view
            // still takes part in layout.
            holder.dl.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            // Finds the first score entry whose level equals the package's current level; for
            // example, with scores at levels 1, 2 and 3 and current level 2, the loop stops on the
            // second entry.
            BabyScoreBean bean = null;
            if (data.getScore() != null) {
                for (int i = 0; i < data.getScore().size(); i++) {
                    bean = data.getScore().get(i);
                    if (bean != null && bean.getLevel() == data.getCurrentLevel()) {
                        break;
                    }
                    // Resetting here keeps bean null when no entry matches, rather than leaving it
                    // on the last entry checked.
                    bean = null;
                }
            }
            if (bean != null) {
                holder.tvSwing.setText(swingCount + bean.getPlayCount());
                holder.tvAnswer.setText(answerCount + bean.getAnswerCount());
                holder.tvAnswer.setVisibility(View.VISIBLE);
                int star = bean.getStarCount();
                holder.starView.setLevel(star);
                holder.starView.setVisibility(View.VISIBLE);
                holder.tvNotStudy.setVisibility(View.GONE);
                // Only a three-star score switches the trophy image to level 3; any other star
                // count uses level 0.
                holder.ivTrophy.setImageLevel(3 == star ? 3 : 0);
            } else {
                // Without a score for the current level, the row shows the not-studied state and
                // hides the stars and the answer count.
                holder.tvSwing.setText(R.string.device_package_detail_not_study);
                holder.tvAnswer.setVisibility(View.GONE);
                holder.tvNotStudy.setVisibility(View.VISIBLE);
                holder.ivTrophy.setImageLevel(0);
                holder.starView.setVisibility(View.GONE);
            }
            holder.level.setText(data.getPacketLevelName());

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        // Baby packages report their id, current level and level name through the
                        // three-argument onSelect.
                        listener.onSelect(data.getPacketId(),data.getCurrentLevel(),data.getPacketLevelName());
                    }
                }
            });
        }else if(item instanceof MorePackageBean) {
            final MorePackageBean data = (MorePackageBean) item;
            if(data ==null){
                return;
            }
            String url = data.getPicUrlMedium();
            Drawable drawable = map.get(url);
            if (drawable == null) {
                Glide.with(MiStudyApplication.getContext()).load(url).placeholder(R.drawable.default_loading).dontAnimate()
                        .transform(new CenterCrop(), new GlideRoundTransform(context, 3))
                        .into(new CustomTarget(holder.ivIcon, map, url));
            } else {
                Glide.with(MiStudyApplication.getContext()).load(url).placeholder(drawable).dontAnimate()
                        .transform(new CenterCrop(), new GlideRoundTransform(context, 3))
                        .into(new CustomTarget(holder.ivIcon, map, url));
            }
            holder.tvName.setText(data.getTitle());
            // More packages carry no score, so this branch always shows the not-studied state.
            holder.tvSwing.setText(R.string.device_package_detail_not_study);
            holder.tvAnswer.setVisibility(View.GONE);
            holder.tvNotStudy.setVisibility(View.VISIBLE);
            holder.ivTrophy.setImageLevel(0);
            holder.starView.setVisibility(View.GONE);
            List<TypeBean> levels = data.getLevel();
            // Only the first level's name is shown; with no levels the label is hidden.
            if (levels != null && levels.size() >= 1) {
                holder.level.setText(levels.get(0).getName());
                holder.level.setVisibility(View.VISIBLE);
            } else {
                holder.level.setVisibility(View.GONE);
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        // More packages report their id and description URL through the
                        // two-argument onSelect.
                        listener.onSelect(data.getId(),data.getDescUrl());
                    }
                }
            });
        }
    }

    /**
     * Holds the row's views; ButterKnife.bind finds the matching _ViewBinding class by name and
     * fills these fields.
     */
    static class PackageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_item_head)
        ImageView ivIcon;

        @BindView(R.id.card_item_name)
        TextView tvName;

        @BindView(R.id.tv_level)
        TextView tvLevel;

        @BindView(R.id.tv_swing)
        TextView tvSwing;

        @BindView(R.id.tv_answer)
        TextView tvAnswer;

        @BindView(R.id.card_item_trophy)
        ImageView ivTrophy;

        @BindView(R.id.card_item_star_view)
        StarView starView;

        @BindView(R.id.tv_not_study)
        TextView tvNotStudy;

        @BindView(R.id.root)
        RelativeLayout root;

        @BindView(R.id.dl)
        View dl;

        @BindView(R.id.item_package_level)
        TextView level;


        PackageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A Glide target that sets the image and also stores what the ImageView finally shows in the
     * adapter's map, under the request's URL.
     */
    private static class CustomTarget extends DrawableImageViewTarget {

        private Map<String, Drawable> map;
        private String url;

        public CustomTarget(ImageView view, Map<String, Drawable> map, String url) {
            super(view);
            this.map = map;
            this.url = url;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
            if (map == null) {
                return;
            }
            // Reads the drawable back from the view after the parent class has set it, so the
            // cached object is the one on screen.
            Drawable drawable = view.getDrawable();
            map.put(url, drawable);
        }
    }

    /**
     * Receives row taps; which overload is called depends on the item type of the tapped row.
     */
    public interface OnPackageSelectListener{
        void onSelect(int id,String url);
        void onSelect(int id,int level,String levelName);
    }

}
