/*
 * Shows the cards of one package in a swipeable gallery and, below it, the detail list for the
 * selected card: type-1 cards show levels and a play count, and any other type shows a paged game
 * list. The package comes either from the launching intent's parcelable extra or, when opened with
 * the notification action, from a package-detail request whose card list is searched for the
 * notified card id. Selecting a page runs switchCard, which reuses the card's bean from dataCache
 * when present and otherwise calls loadServiceData. Only one card-detail task is tracked at a
 * time, and its success callback fills or appends to the cache and sets the pull-to-refresh mode.
 * Pulling down drops the cached card and reloads it from the start, and pulling up fetches the
 * next game page.
 */
package com.evrenor.mistudy.view.device.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideBlurTransform;
import com.evrenor.mistudy.controller.network.request.QueryBabyCardDetailRequest;
import com.evrenor.mistudy.controller.network.request.QueryBabyPackageDetailRequest;
import com.evrenor.mistudy.controller.network.response.QueryBabyCardDetailResponse;
import com.evrenor.mistudy.controller.network.response.QueryBabyPackageDetailResponse;
import com.evrenor.mistudy.controller.network.task.QueryBabyCardDetailTask;
import com.evrenor.mistudy.controller.network.task.QueryBabyPackageDetailTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.BabyCardBean;
import com.evrenor.mistudy.model.bean.BabyContentCardBean;
import com.evrenor.mistudy.model.bean.BabyGameCardBean;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.BabyPackageDetailBean;
import com.evrenor.mistudy.model.bean.ContentCardLevelBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.device.adapter.CardContentAdapter;
import com.evrenor.mistudy.view.widget.cardgallery.CardGallery;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDetailActivity extends BaseAppActivity {

    @BindView(R.id.root)
    View          root;
    @BindView(R.id.ptrsv_root)
    PullToRefreshScrollView ptrsvRoot;
    @BindView(R.id.cg_card)
    CardGallery   cardGallery;
    @BindView(R.id.tv_prompt)
    TextView      tvPrompt;
    @BindView(R.id.rv_content)
    InnerRecyclerView rvContent;
    @BindView(R.id.tv_swing_count)
    TextView      tvSwingCount;
    @BindView(R.id.content_empty_ll)
    LinearLayout  mEmptyView;
    @BindView(R.id.empty_ll)
    LinearLayout  mEmptyRoot;

    /**
     * Taken from the user cache by the current device id, or from the notification extra; stays 0
     * when neither supplies one, and is sent with every request.
     */
    long                  babyId;
    /**
     * Source of the card list for the gallery, refresh and switching; every path that reads it
     * returns early while it is null.
     */
    BabyPackageDetailBean packageDetailBean;
    /**
     * Adapters for type-1 cards and for all other card types; switchCard swaps the matching one
     * onto rvContent.
     */
    CardContentAdapter    contentAdapter;
    CardContentAdapter    gameAdapter;
    /**
     * The card-detail request in flight. loadServiceData cancels it before replacing it, and the
     * callbacks compare against it so that only its own response is applied.
     */
    QueryBabyCardDetailTask queryBabyCardDetailTask;
    /**
     * Number of game pages already loaded, computed as ceil(size / pageSize); the next request
     * asks for pageNow + 1. Example: 7 games gives (7 + 4) / 5 = 2, so page 3 is requested next.
     */
    int pageNow       = 0;
    final   int pageSize      = 5; //每页的pageSize数量
    /**
     * Keyed by card id; holds a BabyContentCardBean for type-1 cards and a BabyGameCardBean
     * otherwise. Game beans accumulate appended pages, a pull-down removes the entry, and
     * onDestroy clears the map.
     */
    final   Map<Integer, Object> dataCache   = new HashMap<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_card_content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataCache.clear();
    }

    @Override
    protected void initView() {
        setTitleFlag(1);

        // 创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(mLayoutManager);

        // The second argument selects the item type each adapter renders, matching the card types
        // 1 and 2.
        contentAdapter = new CardContentAdapter(context, 1);
        gameAdapter = new CardContentAdapter(context, 2);
    }

    @Override
    protected void initListener() {
        cardGallery.addOnPageChangeListener(pageChangeListener);
        ptrsvRoot.setOnRefreshListener(refreshListener2);
    }

    @Override
    protected void initData() {
        // A notification launch carries ids instead of a parcelable bean, so it loads the package
        // over the network and skips the extras read below.
        if("com.evrenor.mistudy.Notify".equals(getIntent().getAction())){
            handleNotificationEvent();
            return;
        }
        packageDetailBean = getIntent().getParcelableExtra("package_detail");

        // Without a package there is nothing to show, and the views stay as laid out.
        if(packageDetailBean == null){
            return;
        }

        BabyInfoBean babyInfo = UserCache.getInstance().findBabyInfoByDevice(
                DeviceCache.getInstance().getDeviceId());
        if(babyInfo != null){
            babyId = babyInfo.getId();
        }

        // Index of the card to open first; defaults to the first card when the extra is absent.
        int position = getIntent().getIntExtra("position", 0);

        loadPackageDetail(position);
    }

    // 处理通知栏消息
    private void handleNotificationEvent() {
        // Missing extras fall back to baby id 0 and -1 for the package, card and level ids.
        babyId = getIntent().getLongExtra("baby_id", 0);
        final int packageId = getIntent().getIntExtra("package_id", -1);
        final int cardId = getIntent().getIntExtra("card_id", -1);
        final int level = getIntent().getIntExtra("level", -1);


        QueryBabyPackageDetailRequest request = new QueryBabyPackageDetailRequest();
        request.setBabyId(babyId);
        request.setLevel(level);
        request.setPacketId(packageId);
        QueryBabyPackageDetailTask task = new QueryBabyPackageDetailTask(request,
                new IResponseListener() {
                    @Override
                    public void onTaskSuccess(BaseResponse response) {
                        // The activity is closing, so its views are left untouched.
                        if (isFinishing()) {
                            return;
                        }
                        QueryBabyPackageDetailResponse resp = (QueryBabyPackageDetailResponse)response;
                        packageDetailBean = resp.getData();
                        // Stays 0 when the list is empty or no card has the notified id, so the
                        // first card is opened.
                        int index = 0;
                        if(packageDetailBean != null && !ObjectUtils.isEmpty(packageDetailBean.getCardList())){
                            for (int i = 0; i < packageDetailBean.getCardList().size(); i++) {
                                BabyCardBean babyCardBean = packageDetailBean.getCardList().get(i);
                                if(babyCardBean != null && babyCardBean.getCardId() == cardId){
                                    index = i;
                                    break;
                                }
                            }
                        }
                        loadPackageDetail(index);
                        ptrsvRoot.setVisibility(View.VISIBLE);
                        mEmptyRoot.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTaskError(String tag, int errorNo, String errorMsg) {
                        // Runs the activity's shared error handling first, then forces the
                        // whole-screen empty state because no package could be loaded.
                        CardDetailActivity.this.onTaskError(tag, errorNo, errorMsg);
                        ptrsvRoot.setVisibility(View.GONE);
                        mEmptyRoot.setVisibility(View.VISIBLE);
                    }
                });
        task.excute(this);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every page change reloads the title, adapter and data for the newly selected card.
            switchCard(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if(packageDetailBean == null){
                return;
            }

            // The refresh applies to the card currently shown in the gallery.
            int position = cardGallery.getCurrentItem();
            List<BabyCardBean> list = packageDetailBean.getCardList();
            if(ObjectUtils.isOutOfBounds(list, position)){
                return;
            }
            BabyCardBean cardBean = list.get(position);
            if(cardBean == null){
                return;
            }

            // Resetting the page and dropping the cache entry makes the success handler take its
            // first-load branch and replace the list instead of appending to it.
            pageNow = 0;
            dataCache.remove(cardBean.getCardId());
            loadServiceData(cardBean.getCardId(), cardBean.getCardType());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if(packageDetailBean == null){
                return;
            }

            int position = cardGallery.getCurrentItem();
            List<BabyCardBean> list = packageDetailBean.getCardList();
            if(ObjectUtils.isOutOfBounds(list, position)){
                return;
            }
            BabyCardBean cardBean = list.get(position);
            if(cardBean == null){
                return;
            }
            // pageNow is kept, so a game card requests the following page and the response is
            // appended to the cached list.
            loadServiceData(cardBean.getCardId(), cardBean.getCardType());
        }
    };

    /**
     * Fills the gallery with the pictures of the non-null cards, moves to the given index, loads
     * the package picture blurred behind it and applies the theme color. An index outside the list
     * or a null card at that index leaves everything unchanged.
     */
    private void loadPackageDetail(int index) {
        if(packageDetailBean == null){
            return;
        }

        List<BabyCardBean> list = packageDetailBean.getCardList();
        if(ObjectUtils.isOutOfBounds(list, index)){
            return;
        }
        BabyCardBean focusCard = list.get(index);
        if(focusCard == null){
            return;
        }

        List<String> urls = new ArrayList<>(list.size());
        for (BabyCardBean cardBean : list) {
            if(cardBean != null){
                urls.add(cardBean.getCardPic());
            }
        }
        cardGallery.setData(urls);
        cardGallery.setCurrentItem(index);
        Glide.with(this).load(packageDetailBean.getPacketPic())
                .placeholder(new ColorDrawable(Color.WHITE))
                .transform(new GlideBlurTransform())
                .into(cardGallery.getBgView());
        setBgColor();

        // For index 0 the card is switched directly; for other indexes the page change listener
        // runs switchCard after setCurrentItem.
        if (index == 0) {
            switchCard(index);
        }

    }

    /**
     * Uses the package's theme color string when it parses, for example "#FF8800", and the app
     * theme color when the string is empty or Color.parseColor rejects it.
     */
    private void setBgColor() {
        int themeColor = 0;
        String themeColorStr = packageDetailBean.getPacketThemeColor();
        if(!TextUtils.isEmpty(themeColorStr)){
            try {
                themeColor = Color.parseColor(themeColorStr);
            } catch (Exception e) {
                themeColor = getResources().getColor(R.color.theme_color);
                e.printStackTrace();
            }
        }else {
            themeColor = getResources().getColor(R.color.theme_color);
        }

        root.setBackgroundColor(themeColor);
        cardGallery.setBackgroundColor(themeColor);
        // An alpha of 153 out of 255 is 60% opacity, so the gallery shows a translucent tint of
        // the theme color over the root background.
        cardGallery.getBackground().setAlpha(153);
    }

    /**
     * Every response goes to the base handler. Card-detail responses are applied only when they
     * belong to the tracked task, and the content area is shown afterwards in every case.
     */
    @Override
    public void onTaskSuccess(BaseResponse response) {
        if (isFinishing()) {
            return;
        }
        super.onTaskSuccess(response);
        // A response from a cancelled or replaced task does not match and is ignored here.
        if (isTaskMath(queryBabyCardDetailTask, response)) {
            ptrsvRoot.onRefreshComplete();
            QueryBabyCardDetailResponse babyCardDetailResponse;
            // The card type stored on the task decides how the response data is cast: 2 gives a
            // BabyGameCardBean, and anything else a BabyContentCardBean.
            if(queryBabyCardDetailTask.getCardType() == 2){
                babyCardDetailResponse = (QueryBabyCardDetailResponse)response;
                if(babyCardDetailResponse != null && babyCardDetailResponse.getData() != null){
                    // 1.已经有数据了,就追加
                    Object data = dataCache.get(((BabyGameCardBean)babyCardDetailResponse.getData()).getCardId());
                    final BabyGameCardBean cardLevelBean;
                    // Append branch: a cached game bean with a list already exists for this card
                    // id.
                    if(data != null && data instanceof  BabyGameCardBean &&
                            (cardLevelBean = (BabyGameCardBean)data).getGameList() != null){
                        if(((BabyGameCardBean) babyCardDetailResponse.getData()).getGameList() != null){
                            cardLevelBean.getGameList().addAll(((BabyGameCardBean) babyCardDetailResponse.getData()).getGameList());
                        }
                        int size = cardLevelBean.getGameList().size();
                        // Recomputed from the accumulated total. Example: 5 + 5 games gives (10 +
                        // 4) / 5 = 2 pages.
                        pageNow = (size+pageSize-1)/pageSize;
                        // When the loaded count reaches the server total, pull-up is disabled and
                        // only pull-down refresh remains. Example: 12 of 12 loaded gives
                        // PULL_FROM_START.
                        if(size == ((BabyGameCardBean) babyCardDetailResponse.getData()).getTotalCount()){
                            ptrsvRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            ptrsvRoot.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        gameAdapter.setItems(cardLevelBean.getGameList());
                    }else{// 2.还未放入缓存中,直接放入
                        // First load of this card: the response bean becomes the cache entry, and
                        // later pages are appended into its game list.
                        dataCache.put(((BabyGameCardBean) babyCardDetailResponse.getData()).getCardId(), babyCardDetailResponse.getData());
                        if(((BabyGameCardBean) babyCardDetailResponse.getData()).getGameList() != null){
                            int size = ((BabyGameCardBean) babyCardDetailResponse.getData()).getGameList().size();
                            pageNow = (size+pageSize-1)/pageSize;
                            if(size == ((BabyGameCardBean) babyCardDetailResponse.getData()).getTotalCount()){
                                ptrsvRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                ptrsvRoot.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            gameAdapter.setItems(((BabyGameCardBean) babyCardDetailResponse.getData()).getGameList());
                        }
                    }
                }

                // Shows the list when the game adapter has items, and the empty view otherwise.
                if(gameAdapter != null && gameAdapter.getItemCount() > 0){
                    rvContent.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }else {
                    rvContent.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }else{
                babyCardDetailResponse = (QueryBabyCardDetailResponse)response;
                if(babyCardDetailResponse != null && babyCardDetailResponse.getData() != null){
                    // 轮播次数
                    BabyContentCardBean contentCardBean = (BabyContentCardBean) babyCardDetailResponse.getData();
                    contentAdapter.setItems(contentCardBean.getLevelList());
                    if(!ObjectUtils.isEmpty(contentCardBean.getLevelList())){
                        ContentCardLevelBean levelBean = contentCardBean.getLevelList().get(0);
                        if(levelBean != null){
                            // The play count of the first level is shown with the "次" suffix; an
                            // empty list or null level shows 0.
                            tvSwingCount.setText(levelBean.getPlayCount() + "次");
                        }else {
                            tvSwingCount.setText("0次");
                        }


                    }else {
                        tvSwingCount.setText("0次");
                    }
                    dataCache.put(contentCardBean.getCardId(), babyCardDetailResponse.getData());
                }

                if(contentAdapter != null && contentAdapter.getItemCount() > 0){
                    rvContent.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }else {
                    rvContent.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
            // Cleared so the next loadServiceData has nothing to cancel and late duplicates no
            // longer match.
            queryBabyCardDetailTask = null;
        }
        ptrsvRoot.setVisibility(View.VISIBLE);
        mEmptyRoot.setVisibility(View.GONE);
    }

    /**
     * Finishes the refresh only for the tracked task. Both visibility decisions below read the
     * game adapter's item count.
     */
    @Override
    public void onTaskError(String tag, int errorNo, String errorMsg) {
        super.onTaskError(tag, errorNo, errorMsg);
        if (isTaskMath(queryBabyCardDetailTask, tag)) {
            ptrsvRoot.onRefreshComplete();
            queryBabyCardDetailTask = null;
        }
        if(gameAdapter == null || gameAdapter.getItemCount() == 0){
            ptrsvRoot.setVisibility(View.GONE);
            mEmptyRoot.setVisibility(View.VISIBLE);
        }

        if(gameAdapter != null && gameAdapter.getItemCount() > 0){
            rvContent.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }else {
            rvContent.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the title, prompt and adapter for the card at index. It then serves the data from
     * dataCache when the cached bean fits the card type, and otherwise requests it from the
     * server.
     */
    private void switchCard(final int index) {
        List<BabyCardBean> list = packageDetailBean.getCardList();
        if(ObjectUtils.isOutOfBounds(list, index)){
            return;
        }

        final BabyCardBean cardBean = list.get(index);
        if(cardBean == null){
            return;
        }
        // 标题设置为单行跑马灯
        tvCenterText.setSingleLine(true);
        tvCenterText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvCenterText.setFocusable(true);
        tvCenterText.setFocusableInTouchMode(true);
        setTitleText(packageDetailBean.getPacketName() + "-" + cardBean.getCardName());

        // Type 1 uses the content adapter with the play-count row; every other type uses the game
        // adapter and hides that row.
        if(cardBean.getCardType() == 1){
            rvContent.setAdapter(contentAdapter);
            tvPrompt.setText(R.string.device_card_detail_prompt);
            tvPrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_swing_icon, 0, 0, 0);
            tvSwingCount.setVisibility(View.VISIBLE);
            if(contentAdapter != null && contentAdapter.getItemCount() > 0){
                rvContent.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }else {
                rvContent.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }else{
            rvContent.setAdapter(gameAdapter);
            tvPrompt.setText(R.string.device_game_detail_prompt);
            tvSwingCount.setVisibility(View.INVISIBLE);
            tvPrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_notice, 0, 0, 0);
            if(gameAdapter != null && gameAdapter.getItemCount() > 0){
                rvContent.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }else {
                rvContent.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        // 优先使用缓存数据
        final Object data = dataCache.get(cardBean.getCardId());

        if(data != null){
            if(cardBean.getCardType() == 1){
                if(data instanceof BabyContentCardBean) {
                    List<ContentCardLevelBean> list1 = ((BabyContentCardBean) data).getLevelList();
                    if(!ObjectUtils.isEmpty(list1)){
                        rvContent.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        contentAdapter.setItems(list1);
                        ContentCardLevelBean levelBean = list1.get(0);
                        if(levelBean != null){
                            tvSwingCount.setText(levelBean.getPlayCount() + "次");
                        }else {
                            tvSwingCount.setText("0次");
                        }

                        // Content cards have a single page, so pull-up is turned off.
                        ptrsvRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        rvContent.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    // Returns without a request. A cached object of the wrong bean class falls
                    // through to the network load below.
                    return;
                }
            }else{
                if(data instanceof BabyGameCardBean){
                    final List list1 = ((BabyGameCardBean) data).getGameList();
                    gameAdapter.setItems(list1);
                    if(!ObjectUtils.isEmpty(list1)){
                        // pageNow and the refresh mode are set 100 ms after the adapter items,
                        // using the same page arithmetic and total-count check as the success
                        // handler.
                        rvContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageNow = (list1.size()+pageSize-1)/pageSize;
                                if(list1.size() == ((BabyGameCardBean) data).getTotalCount()){
                                    ptrsvRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }else {
                                    ptrsvRoot.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                        }, 100);
                    }

                    if(gameAdapter != null && gameAdapter.getItemCount() > 0){
                        rvContent.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }else {
                        rvContent.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }

        // No usable cache: content cards allow only pull-down, and game cards restart at page 0 so
        // the request asks for page 1.
        if (cardBean.getCardType() == 1) {
            ptrsvRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else {
            pageNow = 0;
            ptrsvRoot.setMode(PullToRefreshBase.Mode.BOTH);
        }
        loadServiceData(cardBean.getCardId(), cardBean.getCardType());
    }

    /**
     * Cancels any tracked task, then requests the card. Game cards (type 2) ask for page pageNow +
     * 1 of size 5; other types send page 0 and size -1. Example: pageNow 2 gives page 3.
     */
    private void loadServiceData(int cardId, int cardType) {
        if (queryBabyCardDetailTask != null) {
            queryBabyCardDetailTask.cancel();
        }

        QueryBabyCardDetailRequest request = new QueryBabyCardDetailRequest();
        request.setBabyId(babyId);
        request.setCardId(cardId);
        request.setPageNow(cardType == 2?pageNow+1:0);
        request.setPageSize(cardType == 2?pageSize:-1);
        // The activity is the listener, so results arrive in onTaskSuccess and onTaskError; the
        // card type stored on the task tells onTaskSuccess which bean to expect.
        queryBabyCardDetailTask = new QueryBabyCardDetailTask(request, this, cardType);
        queryBabyCardDetailTask.excute(this);
    }
}
