/*
 * Builds the mall screen inside a pull-to-zoom scroll view, with a banner header and a content
 * view that holds skill, play-example, card-package and device-package lists. initData first fills
 * the banner, skills and play examples from local DAO queries. It then starts five network tasks,
 * recording each one in taskMap under its request id. onTaskSuccess looks the request id up to
 * pick the response cast and the target adapter, then drops the entry, and onTaskError only drops
 * it. Banner images load through Glide, and each loaded drawable is kept in mBannerMap by URL so
 * it can serve as the placeholder on the next bind.
 */
package com.evrenor.mistudy.view.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.BaseAppRequest;
import com.evrenor.mistudy.controller.network.request.QueryBannerRequest;
import com.evrenor.mistudy.controller.network.request.QueryProductInfoRequest;
import com.evrenor.mistudy.controller.network.response.QueryBannerResponse;
import com.evrenor.mistudy.controller.network.response.QueryPlayExampleResponse;
import com.evrenor.mistudy.controller.network.response.QueryProductInfoResponse;
import com.evrenor.mistudy.controller.network.response.QuerySkillInfoResponse;
import com.evrenor.mistudy.controller.network.task.BaseAppTask;
import com.evrenor.mistudy.controller.network.task.QueryBannerTask;
import com.evrenor.mistudy.controller.network.task.QueryPlayExampleTask;
import com.evrenor.mistudy.controller.network.task.QueryProductInfoTask;
import com.evrenor.mistudy.controller.network.task.QuerySkillInfoTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.BannerBean;
import com.evrenor.mistudy.model.bean.PlayExampleBean;
import com.evrenor.mistudy.model.bean.ProductListBean;
import com.evrenor.mistudy.model.bean.SkillBean;
import com.evrenor.mistudy.model.database.global.BannerInfoDao;
import com.evrenor.mistudy.model.database.global.PlayExampleDao;
import com.evrenor.mistudy.model.database.global.SkillInfoDao;
import com.evrenor.mistudy.view.base.BaseAppFragment;
import com.evrenor.mistudy.view.entry.activity.WebActivity;
import com.evrenor.mistudy.view.mall.activity.DialogueRecordsActivity;
import com.evrenor.mistudy.view.mall.adapter.MallCardPackageAdapter;
import com.evrenor.mistudy.view.mall.adapter.MallDevicePackageAdapter;
import com.evrenor.mistudy.view.mall.adapter.PlayExampleAdapter;
import com.evrenor.mistudy.view.mall.adapter.SkillsPackageAdapter;
import com.evrenor.mistudy.view.widget.HorizontalRecycleView;
import com.evrenor.mistudy.view.widget.pulltozoom.PullToZoomBase;
import com.evrenor.mistudy.view.widget.pulltozoom.PullToZoomScrollViewEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallFragment extends BaseAppFragment{
    private static final String TAG = "MallFragment";

    /**
     * Butter Knife binds only this view, through MallFragment_ViewBinding, so it must stay
     * package-private; every other view is looked up by hand in initView.
     */
    @BindView(R.id.zoomRoot)
    PullToZoomScrollViewEx zoomRoot;
    private PlayExampleAdapter mPlayExampleAdapter;
    /**
     * Despite its name, this vertical list shows play examples through mPlayExampleAdapter.
     */
    RecyclerView irvCardPackage;
    HorizontalRecycleView mSkillsHrv;
    private SkillsPackageAdapter mSkillsPackageAdapter;
    private LinearLayout mDialogue;
    /** The product regions of the server: card packages and device packages. */
    private static final int CARD_PACKAGE_REGION = 1;
    /**
     * loadProductInfo sends region 2 to the device adapter and every other region to the card
     * adapter.
     */
    private static final int DEVICE_PACKAGE_REGION = 2;
    private MallCardPackageAdapter mCardPackageAdapter;
    private MallDevicePackageAdapter mDevicePackageAdapter;


    /**
     * Maps each request id to its running task so that a callback can tell which query answered.
     * Entries are put after each excute call and removed on success or error. Ids that are not in
     * the map are not dispatched.
     */
    final Map<String, BaseAppTask> taskMap = new ArrayMap<>(3);


    /**
     * Taken from the inflated header in initView, so the lifecycle methods check it for null
     * before they use it.
     */
    ConvenientBanner cbBanner;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner from auto-scrolling while the fragment is not visible.
        if (cbBanner != null) {
            cbBanner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cbBanner != null) {
            // Restarts auto-scrolling, with 5000 ms between pages.
            cbBanner.startTurning(5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The header and the content view are inflated with a null parent, so their sizes come from
     * the explicit calls below and from the zoom view, not from the XML root's layout params.
     */
    @Override
    protected void initView(View fragmentContainerView) {

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_mall, null);
        cbBanner = (ConvenientBanner) headerView
                .findViewById(R.id.cb_banner);
        cbBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        zoomRoot.setZoomView(headerView);

        // Width is the first element of getScreenSize, and height is 223.3 dp converted to pixels,
        // e.g. about 446.6 px at density 2 before whatever rounding dip2px applies.
        zoomRoot.setHeaderViewSize(DisplayUtils.getScreenSize(getContext())[0],
                DisplayUtils.dip2px(getContext(), 223.3f));
        // Gives the two indicator drawables for the banner dots, the normal state first and then
        // the pressed state.
        cbBanner.setPageIndicator(new int[]{R.drawable.banner_circle_normal, R.drawable.banner_circle_press});

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.content_mall, null);
        mSkillsHrv = (HorizontalRecycleView) contentView.findViewById(R.id.found_skills_hrv);
        mDialogue = (LinearLayout) contentView.findViewById(R.id.dialogue_records);
        irvCardPackage = (RecyclerView) contentView.findViewById(R.id.irv_card_package);
        // A vertical list of card packages that loadProductInfo fills for every region other than
        // 2.
        RecyclerView cardPackages = (RecyclerView) contentView.findViewById(R.id.irv_mall_card_package);
        cardPackages.setLayoutManager(new LinearLayoutManager(getContext()));
        mCardPackageAdapter = new MallCardPackageAdapter(getContext());
        cardPackages.setAdapter(mCardPackageAdapter);
        // The device-package adapter goes to hrv_mall_device_package, which is filled by region 2
        // responses.
        mDevicePackageAdapter = new MallDevicePackageAdapter(getContext());
        ((RecyclerView) contentView.findViewById(R.id.hrv_mall_device_package)).setAdapter(mDevicePackageAdapter);
        zoomRoot.setScrollContentView(contentView);

        zoomRoot.setParallax(false);
        zoomRoot.setZoomEnabled(false);
        mSkillsPackageAdapter = new SkillsPackageAdapter(getContext());
        mSkillsHrv.setAdapter(mSkillsPackageAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        irvCardPackage.setLayoutManager(linearLayoutManager);
        mPlayExampleAdapter = new PlayExampleAdapter(getContext());
        irvCardPackage.setAdapter(mPlayExampleAdapter);


        // Releasing a pull calls loadServiceData again, which adds new request ids to taskMap
        // beside any entries still pending.
        zoomRoot.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZoomEnd() {
                // Releasing a pull reloads the server lists, with new request ids added to
                // taskMap.
                loadServiceData();
            }

            @Override
            public void onPullZooming(int newScrollValue) {

            }
        });
    }

    @Override
    protected void initListener(View fragmentContainerView) {

        // Tapping the dialogue-records row opens DialogueRecordsActivity.
        mDialogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DialogueRecordsActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Local data is shown first so the lists have content at once. Each server response then
     * replaces its list on success. Both loads use the adapters and cbBanner created in initView.
     */
    @Override
    protected void initData(View fragmentContainerView) {

        //本地数据
        loadLocalData();


        //下载服务器数据
        loadServiceData();


    }

    @Override
    public void onTaskSuccess(BaseResponse baseResponse) {
        // After destruction, responses are dropped before any view is touched. Their taskMap
        // entries stay in place and the base handler is not called.
        if (isFragmentDestroy) {
            return;
        }

        // A request id missing from taskMap skips the dispatch but still reaches
        // super.onTaskSuccess.
        BaseAppTask task = taskMap.get(baseResponse.getRequestId());
        if (task != null) {
            // A banner response replaces all banner pages and rebinds the click listener to the
            // new list.
            if (task instanceof QueryBannerTask) {
                loadBannerData(((QueryBannerResponse) baseResponse).getData());

            } else if (task instanceof QueryProductInfoTask) {

                ProductListBean productListBean = ((QueryProductInfoResponse) baseResponse).getData();
                if (productListBean != null) {
                    // The product list is passed through only when the response carries data;
                    // loadProductInfo shows it in the list of its region.
                    loadProductInfo(((QueryProductInfoTask) task).getRegine(),
                            productListBean.getCommodities());
                }

            } else if(task instanceof QuerySkillInfoTask){
                // The list is passed to the adapter as received, then redrawn.
                List<SkillBean> items = ((QuerySkillInfoResponse) baseResponse).getData();
                mSkillsPackageAdapter.setItems(items);
                mSkillsPackageAdapter.notifyDataSetChanged();

            }else if(task instanceof  QueryPlayExampleTask){
                List<PlayExampleBean> items = ((QueryPlayExampleResponse) baseResponse).getData();
                mPlayExampleAdapter.setItems(items);
                mPlayExampleAdapter.notifyDataSetChanged();

            }

            // Removing the entry after handling means a repeated callback with the same id is not
            // dispatched again.
            taskMap.remove(baseResponse.getRequestId());
        }

        super.onTaskSuccess(baseResponse);
    }

    @Override
    public void onTaskError(String requestId, int errorCode, String message) {
        if (isFragmentDestroy) {
            return;
        }

        // On error the lists keep their current, possibly local, data, and only the bookkeeping
        // entry is dropped.
        BaseAppTask task = taskMap.get(requestId);
        if (task != null) {
            taskMap.remove(requestId);
        }

        super.onTaskError(requestId, errorCode, message);
    }

    /**
     * Shows the DAO copies of banners, skills and play examples before any network reply arrives.
     */
    private void loadLocalData(){
        loadBannerData(BannerInfoDao.queryAll());

        List<SkillBean> items = SkillInfoDao.queryAll();
        mSkillsPackageAdapter.setItems(items);

        List<PlayExampleBean> mPlayExampleBeans = PlayExampleDao.queryAll();
        mPlayExampleAdapter.setItems(mPlayExampleBeans);
        mPlayExampleAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh request and task for each query, runs it with the fragment as callback, and
     * records its request id.
     */
    private void loadServiceData() {
        QueryBannerRequest bannerRequest = new QueryBannerRequest();
        bannerRequest.setType(1);
        bannerRequest.setPosition(1);
        BaseAppTask<QueryBannerRequest, QueryBannerResponse> bannerTask =
                new QueryBannerTask(bannerRequest, this);
        bannerTask.excute(getContext());
        taskMap.put(bannerTask.getRequestId(), bannerTask);


        // The skill and play-example queries use a plain BaseAppRequest with no fields set.
        BaseAppRequest skillIinfoRequest = new BaseAppRequest();
        QuerySkillInfoTask querySkillInfoTask = new QuerySkillInfoTask(skillIinfoRequest, this);
        querySkillInfoTask.excute(getContext());
        taskMap.put(querySkillInfoTask.getRequestId(), querySkillInfoTask);

        BaseAppRequest playExampleRequest = new BaseAppRequest();
        QueryPlayExampleTask queryPlayExampleTask = new QueryPlayExampleTask(playExampleRequest, this);
        queryPlayExampleTask.excute(getContext());
        taskMap.put(queryPlayExampleTask.getRequestId(), queryPlayExampleTask);

        // One product task per region, 1 and then 2. On success, the region stored in the task
        // (getRegine) picks the adapter.
        for (int region : new int[]{CARD_PACKAGE_REGION, DEVICE_PACKAGE_REGION}) {
            QueryProductInfoRequest productRequest = new QueryProductInfoRequest();
            productRequest.setRegionId(region);
            QueryProductInfoTask productTask = new QueryProductInfoTask(productRequest, this);
            productTask.excute(getContext());
            taskMap.put(productTask.getRequestId(), productTask);
        }
    }

    /**
     * The holder creator and the click listener both capture the same banners list, so click
     * positions index into the list that produced the pages.
     */
    private void loadBannerData(final List<BannerBean> banners) {
        cbBanner.setPages(new CBViewHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createHolder() {
                return new BannerViewHolder();
            }
        }, banners);

        cbBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks that ObjectUtils.isOutOfBounds rejects for this list are ignored, as are
                // null banners and empty descUrl values.
                if (ObjectUtils.isOutOfBounds(banners, position)) {
                    return;
                }

                BannerBean banner = banners.get(position);
                if (banner == null) {
                    return;
                }

                String descUrl = banner.getDescUrl();
                if (TextUtils.isEmpty(descUrl)) {
                    return;
                }

                // The "http" prefix also matches "https" URLs. These open WebActivity with the URL
                // in the "h5_url" extra.
                if (descUrl.startsWith("http")) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("h5_url", descUrl);
                    startActivity(intent);
                } else if (descUrl.startsWith("mijia") || descUrl.startsWith("native")) {
                    //换场景
                    //TODO 暂时未做处理
                } else if(descUrl.startsWith("YouZan:")){
                    //商品
                    //TODO 暂时未做处理
                }
            }
        });
    }

    /**
     * A null or empty product list returns early, so the adapter keeps its earlier items. For
     * example, region 2 with three products goes to the device adapter, and region 1 goes to the
     * card adapter.
     */
    private void loadProductInfo(int dataRegion, List<ProductListBean.ProductBean> products) {
        if (ObjectUtils.isEmpty(products)) {
            return;
        }
        if (dataRegion == DEVICE_PACKAGE_REGION) {
            mDevicePackageAdapter.setItems(products);
        } else {
            mCardPackageAdapter.setItems(products);
        }
    }

    /**
     * An inner, non-static class so that UpdateUI can reach mBannerMap. createView builds the
     * single full-size, center-cropped ImageView that UpdateUI later loads into.
     */
    private class BannerViewHolder implements Holder<BannerBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerBean data) {
            if (data == null) {
                return;
            }

            // The cache is keyed by picture URL. The first bind of a URL shows banner_default
            // while loading, and later binds show the drawable loaded last time. Either way the
            // image is reloaded without a fade.
            String picUrl = data.getPicUrl();
            Drawable lastDrawable = mBannerMap.get(picUrl);
            if (lastDrawable == null) {
                Glide.with(context)
                        .load(picUrl)
                        .placeholder(R.drawable.banner_default)
                        .dontAnimate()
                        .centerCrop()
                        .into(new CustomTarget(imageView, mBannerMap, picUrl));
            } else {
                Glide.with(context)
                        .load(picUrl)
                        .placeholder(lastDrawable)
                        .dontAnimate()
                        .centerCrop()
                        .into(new CustomTarget(imageView, mBannerMap, picUrl));
            }

        }
    }

    /**
     * A Glide target that, once an image is set on the view, records the view's drawable under the
     * URL so later loads of that URL can use it as their placeholder. It is static, so it gets the
     * map and URL through its constructor.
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
            // super sets the drawable on the view first, so view.getDrawable() below returns the
            // image just loaded.
            super.onResourceReady(resource, transition);
            // With a null map the image is still shown, but nothing is cached.
            if (map == null) {
                return;
            }

            map.put(url, this.view.getDrawable());
        }
    }

    /**
     * Shared by every BannerViewHolder and CustomTarget of this fragment, with one entry per
     * distinct picture URL.
     */
    private Map<String, Drawable> mBannerMap = new HashMap<>();

    @Override
    protected int getLayoutResId() {
        // The layout must contain R.id.zoomRoot, because the view binding requires it.
        return R.layout.fragment_mall;
    }

}
