/*
 * Shows a guide screen of four remote images in a banner that does not loop and has page dots. A
 * tap on any page starts a login through LoginManager. Only a successful login opens MainActivity
 * and closes this screen. A failed login leaves the user on the guide. Each banner page gets its
 * own BannerViewHolder, and that holder loads its URL into one ImageView with Glide.
 */
package com.evrenor.mistudy.view.entry.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.LoginManager;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 引导页界面
 */
public class GuideActivity extends BaseAppActivity {

    ConvenientBanner banner;

    int placeholderColor;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initData() {
        List<String> imagePaths = new ArrayList<>(3);
        imagePaths.add("http://img4q.duitang.com/uploads/item/201408/24/20140824023952_CNkaw.png");
        imagePaths.add("http://pic1.win4000.com/mobile/3/547ebe2e757c7.jpg");
        imagePaths.add("http://img0.imgtn.bdimg.com/it/u=1465901425,1484582730&fm=214&gp=0.jpg");
        imagePaths.add("http://img.taopic.com/uploads/allimg/120610/188885-120610205T378.jpg");

        // The creator makes a new holder for each page, and the banner passes each holder one
        // String from imagePaths.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerViewHolder();
            }
        }, imagePaths);
    }

    @Override
    protected void initListener() {
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // A new LoginManager is made on every tap, so taps that come close together each
                // start their own login.
                LoginManager manager = new LoginManager(context, new LoginManager.OnLoginListener() {
                    @Override
                    public void onLogin(boolean isSuccess) {
                        if (isSuccess) {
                            // finish() takes the guide off the back stack, so Back from
                            // MainActivity does not come back here.
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        }
                    }
                });
                manager.login();
            }
        });
    }

    @Override
    protected void initView() {

        banner.setPageIndicator(new int[]{R.drawable.banner_circle_normal, R.drawable.banner_circle_press});
        // With looping off, swiping stops at the first and last pages.
        banner.setCanLoop(false);
    }

    /**
     * Each instance owns one ImageView. createView must run before UpdateUI, because loadImage
     * draws into the view that createView stores.
     */
    private class BannerViewHolder implements Holder {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundColor(placeholderColor);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            // The cast holds because every page's data is a String from imagePaths.
            loadImage(context, position, (String) data);
        }

        public void loadImage(Context context, final int position, String filePath) {
            // A null or empty path loads nothing, so the view keeps the background set in
            // createView.
            if (!TextUtils.isEmpty(filePath)) {
                // A white placeholder shows while the image loads. dontAnimate turns off the fade
                // when the image arrives.
                Glide.with(context).load(filePath)
                        .placeholder(new ColorDrawable(context.getResources().getColor(R.color.white)))
                        .dontAnimate()
                        .into(imageView);
            }
        }
    }
}
