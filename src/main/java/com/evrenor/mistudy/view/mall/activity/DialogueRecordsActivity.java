/*
 * Lists the voice dialogue records. The adapter is filled from DialogueRecordsDao.queryAll() as
 * soon as data loads. A QueryDialogueRecordsTask is then sent for the baby linked to the current
 * device. When that task succeeds, the list is reread from the DAO rather than taken from the
 * response, so the DAO is the state this screen and the task share.
 */
package com.evrenor.mistudy.view.mall.activity;

import android.widget.ListView;

import com.renvelia.androidbase.http.BaseResponse;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.QueryDialogueRecordsRequest;
import com.evrenor.mistudy.controller.network.task.QueryDialogueRecordsTask;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.database.global.DialogueRecordsDao;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.mall.adapter.DialogRecordsAdapter;

/**
 * The voice dialogues of the current device's baby: the stored records at once, then the
 * server's, which QueryDialogueRecordsTask keeps in DialogueRecordsDao.
 */
public class DialogueRecordsActivity extends BaseAppActivity {

    /**
     * Created in initView; showRecords replaces its whole item list each time it runs.
     */
    private DialogRecordsAdapter mAdapter;
    private QueryDialogueRecordsTask mTask;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dialogue_records;
    }

    @Override
    protected void initView() {
        setTitleFlag(TITLE_FLAG_SHOW_LEFT_BACK);
        setTitleText(R.string.dialogue_records_title);
        ListView listView = (ListView) findViewById(R.id.dialogue_records_list);
        mAdapter = new DialogRecordsAdapter(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Stored records go into the list first, so they are visible while the request runs.
        showRecords();
        QueryDialogueRecordsRequest request = new QueryDialogueRecordsRequest();
        // The baby id is looked up from the current device's id in DeviceCache.
        request.setBabyId(UserCache.getInstance().getBabyId(DeviceCache.getInstance().getDeviceId()));
        mTask = new QueryDialogueRecordsTask(request, this);
        mTask.excute(this);
    }

    private void showRecords() {
        mAdapter.setItems(DialogueRecordsDao.queryAll());
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        // Responses from other tasks skip the reload, and every response still reaches the base
        // class afterwards.
        if (mTask != null && mTask.match(response)) {
            showRecords();
        }
        super.onTaskSuccess(response);
    }
}
