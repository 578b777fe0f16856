/*
 * Product detail screen that names its layout through getLayoutResId and receives its header,
 * product fields, tab strip, pager and four button handlers from
 * MallProductDetailActivity_ViewBinding; both the left button and the back-home button finish the
 * activity.
 */
package com.evrenor.mistudy.view.mall.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.base.BaseAppFragment;
import com.evrenor.mistudy.view.widget.pulltozoom.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.List;

public class MallProductDetailActivity extends BaseAppActivity {
    @BindView(R.id.zoomRoot)
    PullToZoomScrollViewEx zoomRoot;
    @BindView(R.id.tv_center_text)
    TextView tvCenterText;
    @BindView(R.id.title)
    Toolbar title;
    @BindView(R.id.iv_product_icon)
    ImageView ivProductIcon;
    @BindView(R.id.tv_new_flag)
    TextView tvNewFlag;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_product_number)
    TextView tvProductNumber;
    @BindView(R.id.tv_product_description)
    TextView tvProductDescription;
    @BindView(R.id.tv_product_price)
    TextView tvProductPrice;
    @BindView(R.id.tl_product_detail)
    TabLayout tlProductDetail;
    @BindView(R.id.vp_product_detail)
    ViewPager vpProductDetail;

    private final List<BaseAppFragment> fragmentList = new ArrayList<>(2);


    /**
     * Layout whose view tree must contain every id bound below and the four button ids, or binding
     * fails on the first missing one.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mall_product_detail;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.header_mall_product_detail, null);

        LayoutInflater.from(context).inflate(R.layout.content_mall_product_detail, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Reached through the debounced listener the binding attaches to btn_left, so quick double
     * taps call finish only once.
     */
    @OnClick(R.id.btn_left)
    public void onBtnLeftClicked() {
        finish();
    }

    @OnClick(R.id.btn_share_report)
    public void onBtnShareReportClicked() {
    }

    /**
     * Same effect as the left button: the activity is finished rather than a new screen being
     * started.
     */
    @OnClick(R.id.btn_back_home)
    public void onBtnBackHomeClicked() {
        finish();
    }

    @OnClick(R.id.btn_buy_immediately)
    public void onBtnBuyImmediatelyClicked() {
    }
}
