/*
 * Hosts two fragments in a ViewPager that is linked to a TabLayout. initView builds the fragment
 * list, attaches the pager adapter and links the tabs, and initData then moves to the tab the
 * intent asks for. The adapter reads fragmentList, so the list must be filled before setAdapter is
 * called.
 */
package com.evrenor.mistudy.view.ar.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.ar.fragment.ARDownloadedFragment;
import com.evrenor.mistudy.view.ar.fragment.ARDownloadingFragment;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.base.BaseAppFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * AR资源管理: two tabs, the downloaded AR packs (0) and the packs still to download (1). The
 * "position" extra picks the tab; ARDownloadingFragment reads the "data_set_name" extra itself.
 */
public class ARDownloadManagerActivity extends BaseAppActivity {

    TabLayout tlArDownload;
    ViewPager vpArDownload;

    /**
     * The order is fixed: index 0 is downloaded and 1 is to download. getCount, getItem and the
     * two tab texts all assume this order.
     */
    private final List<BaseAppFragment> fragmentList = new ArrayList<>(2);

    @Override
    protected void initView() {
        setTitleText(R.string.ar_download_manager_title);
        setTitleFlag(1);

        tlArDownload = (TabLayout) findViewById(R.id.tl_ar_download);
        vpArDownload = (ViewPager) findViewById(R.id.vp_ar_download);

        fragmentList.add(new ARDownloadedFragment());
        fragmentList.add(new ARDownloadingFragment());
        vpArDownload.setAdapter(new ARDownloadPagerAdapter(getSupportFragmentManager()));
        tlArDownload.setupWithViewPager(vpArDownload);
        tlArDownload.setTabMode(TabLayout.MODE_FIXED);
        // The texts are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter, which declares no page titles. getTabAt returns a tab only for indexes below
        // getCount, which here means 0 and 1.
        tlArDownload.getTabAt(0).setText(R.string.ar_download_manager_downloaded);
        tlArDownload.getTabAt(1).setText(R.string.ar_download_manager_more);
    }

    @Override
    protected void initData() {
        // A missing extra gives tab 0. ViewPager clamps any other out-of-range value to the first
        // or last page.
        switchTab(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected boolean isFragmentActivity() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ar_download_manager;
    }

    public void switchTab(int position) {
        vpArDownload.setCurrentItem(position);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only when none is stored for a position. After the activity is recreated, the restored
     * fragments are shown instead of the new list entries.
     */
    private class ARDownloadPagerAdapter extends FragmentPagerAdapter {

        ARDownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
