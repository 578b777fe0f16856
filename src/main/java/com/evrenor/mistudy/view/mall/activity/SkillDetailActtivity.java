/*
 * Shows one skill's detail: a header with icon and description sits above a list of content
 * entries parsed from JSON. The intent may carry a find_sort number, a skill_title, or both; each
 * one picks a record from its own local DAO, and each record found fills the title, header and
 * list in turn. initView must already have run, because loading uses the list view and header
 * views it creates.
 */
package com.evrenor.mistudy.view.mall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.ContentBean;
import com.evrenor.mistudy.model.bean.PlayExampleBean;
import com.evrenor.mistudy.model.bean.SinglePlayExampleBean;
import com.evrenor.mistudy.model.database.global.PlayExampleDao;
import com.evrenor.mistudy.model.database.global.SinglePlayExampleDao;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.mall.adapter.SkillDetailAdapter;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class SkillDetailActtivity extends BaseAppActivity {

    @BindView(R.id.tv_center_text)
    TextView mTitle;
    @BindView(R.id.iv_left_btn)
    ImageView mBackBtn;
    @BindView(R.id.gameplay_introduce_list)
    PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;

    private ImageView mHeadIcon;
    private TextView mDescription;

    private SkillDetailAdapter mSkillDetailAdapter;
    private PlayExampleBean mPlayExampleBean = null;
    /**
     * Sentinel returned by getIntExtra when find_sort is absent; with it, no find-sort lookup is
     * made.
     */
    private static final int DEFAULT_VALUES = -1;
    private int mFindSort;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_skill_detail;
    }

    @Override
    protected void initView() {

        mBackBtn.setVisibility(View.VISIBLE);
        // The inner ListView is kept because the header, divider, selector and adapter are all set
        // on it rather than on the wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        View v = View.inflate(this, R.layout.layout_skill_detail_head, null);


        mListView.setDividerHeight(0);
        mListView.setSelector(android.R.color.transparent);
        // The header is added here, before loadLocalData sets the adapter; older Android ListView
        // versions reject headers added after an adapter.
        mListView.addHeaderView(v);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Header children are found inside the inflated header view, not through the binding,
        // because they are not part of the activity layout.
        mHeadIcon = (ImageView) v.findViewById(R.id.skill_detail_head);
        mDescription = (TextView) v.findViewById(R.id.skill_detail_descrption);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing find_sort leaves -1 and a missing skill_title leaves null, and each of
            // these suppresses its lookup in loadLocalData.
            mFindSort = intent.getIntExtra("find_sort", DEFAULT_VALUES);
            mSkillTitle = intent.getStringExtra("skill_title");
        }
        loadLocalData();
    }

    private SinglePlayExampleBean mSinglePlayExampleBean = null;
    private String mSkillTitle;

    /**
     * Example: find_sort 3 with a record whose content parses to two ContentBean entries fills the
     * header and shows two rows; a skill_title match afterwards overwrites the title, icon,
     * description and rows.
     */
    private void loadLocalData() {
        mSkillDetailAdapter = new SkillDetailAdapter(this);
        mListView.setAdapter(mSkillDetailAdapter);
        mListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_view, null));

        // mPlayExampleBean starts null, so with no find_sort it stays null and this first block is
        // skipped.
        if (DEFAULT_VALUES != mFindSort) {
            mPlayExampleBean = PlayExampleDao.queryByFindSort(mFindSort);
        }

        if (mPlayExampleBean != null) {
            mTitle.setText(mPlayExampleBean.getTitle());
            Glide.with(context).load(mPlayExampleBean.getIconDesc()).into(mHeadIcon);
            mDescription.setText(mPlayExampleBean.getDescription());
            String content = mPlayExampleBean.getContent();
            // Returning here ends the whole method, so an empty content on the find-sort record
            // also skips the title lookup below.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // fastjson parses the content string as a JSON array of ContentBean objects.
            List<ContentBean> list = JSON.parseArray(content, ContentBean.class);
            // An empty array also returns early, leaving the adapter empty and the title lookup
            // skipped.
            if (list == null || list.size() < 1) {
                return;
            }
            mSkillDetailAdapter.setItems(list);
            mSkillDetailAdapter.notifyDataSetChanged();
        }


        // A title lookup runs only when a non-empty skill_title was passed.
        if (!TextUtils.isEmpty(mSkillTitle)) {
            mSinglePlayExampleBean = SinglePlayExampleDao.queryByTitle(mSkillTitle);
        }

        // When both records are found and the first one has list content, this block replaces what
        // the first one set.
        if (mSinglePlayExampleBean != null) {
            mTitle.setText(mSinglePlayExampleBean.getTitle());
            Glide.with(context).load(mSinglePlayExampleBean.getIconDesc()).into(mHeadIcon);
            mDescription.setText(mSinglePlayExampleBean.getDescription());
            String content = mSinglePlayExampleBean.getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            List<ContentBean> list = JSON.parseArray(content, ContentBean.class);
            if (list == null || list.size() < 1) {
                return;
            }
            mSkillDetailAdapter.setItems(list);
            mSkillDetailAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initListener() {

    }
}
