/*
 * Lists the single play examples for one play type. The title resource id and the play type come
 * from intent extras; locally stored entries of that type are shown first, then a
 * QuerySingleExampleTask asks the server for the same type. Each started task is kept in mTaskMap
 * under its request id, and the success or error callback looks it up by that id, applies the
 * result and removes the entry.
 */
package com.evrenor.mistudy.view.mall.activity;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvelia.androidbase.http.BaseResponse;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.QuerySingleExampleRequest;
import com.evrenor.mistudy.controller.network.response.QuerySingleExampleResponse;
import com.evrenor.mistudy.controller.network.task.BaseAppTask;
import com.evrenor.mistudy.controller.network.task.QuerySingleExampleTask;
import com.evrenor.mistudy.model.bean.SinglePlayExampleBean;
import com.evrenor.mistudy.model.database.global.SinglePlayExampleDao;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.mall.adapter.SkillItemAdapter;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class SkillItemActivity extends BaseAppActivity {

    @BindView(R.id.tv_center_text)
    TextView mTitle;
    @BindView(R.id.iv_left_btn)
    ImageView mBackBtn;
    @BindView(R.id.gameplay_introduce_list)
    PullToRefreshListView mPullToRefreshListView;
    private SkillItemAdapter mSkillItemAdapter;
    /**
     * Value getIntExtra returns when an extra is missing.
     */
    private static final int DEFAULT_VALUES = -1;
    private int mTitleId;
    /**
     * Play type used both for the local query and for the server request.
     */
    private int mPlayId;
    /**
     * Tasks still waiting for a reply, keyed by request id; callbacks for ids not in this map are
     * only passed on to the superclass.
     */
    private Map<String, BaseAppTask> mTaskMap = new ArrayMap<>(3);

    @Override
    protected void initView() {
        mBackBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read as a string resource id, so it must name a resource or getString
            // throws.
            mTitleId = intent.getIntExtra("skill_item_title_id", DEFAULT_VALUES);
            mPlayId = intent.getIntExtra("skill_id", DEFAULT_VALUES);
        }

        // With no title id the title text from the layout is left unchanged.
        if (DEFAULT_VALUES != mTitleId) {
            mTitle.setText(getString(mTitleId));
        }

        mSkillItemAdapter = new SkillItemAdapter(this);

        mPullToRefreshListView.setAdapter(mSkillItemAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mPullToRefreshListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_view, null));
        // A missing skill_id leaves -1, which is still passed to this query and to the request.
        List<SinglePlayExampleBean> list = SinglePlayExampleDao.queryByType(mPlayId);
        // Local entries are shown at once; the server reply later replaces them entirely.
        mSkillItemAdapter.setItems(list);
        mSkillItemAdapter.notifyDataSetChanged();
        loadServiceData();
    }

    private void loadServiceData() {
        // Builds and starts the server query for mPlayId, then records the task so its reply can
        // be matched by request id.
        QuerySingleExampleRequest request = new QuerySingleExampleRequest();
        request.setPlayType(mPlayId);
        QuerySingleExampleTask task = new QuerySingleExampleTask(request, this);
        task.excute(this);
        mTaskMap.put(task.getRequestId(), task);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_skill_item;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        // Only a reply whose request id is in mTaskMap is applied; all replies still reach the
        // superclass at the end.
        BaseAppTask task = mTaskMap.get(response.getRequestId());
        if (task != null) {
            if (task instanceof QuerySingleExampleTask) {
                // The cast depends on a QuerySingleExampleTask delivering a
                // QuerySingleExampleResponse.
                List<SinglePlayExampleBean> data = ((QuerySingleExampleResponse) response).getData();
                mSkillItemAdapter.setItems(data);
                mSkillItemAdapter.notifyDataSetChanged();
            }
            // Removing the entry means a repeated reply with the same request id is no longer
            // applied to the adapter.
            mTaskMap.remove(response.getRequestId());
        }
        super.onTaskSuccess(response);
    }

    @Override
    public void onTaskError(String requestId, int errorCode, String errorMessage) {
        // On failure the task entry is dropped and the locally loaded list stays on screen.
        BaseAppTask task = mTaskMap.get(requestId);
        if (task != null) {
            mTaskMap.remove(requestId);
        }
        super.onTaskError(requestId, errorCode, errorMessage);
    }

}
