/*
 * Fetches the voice chat history with a GET and, through parseResult, replaces the locally stored
 * dialogue records with the returned list when that list is non-empty. No response code is
 * checked, so any parsed response that carries data is cached. The write is synchronous, so it is
 * finished by the time parseResponse returns.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryDialogueRecordsRequest;
import com.evrenor.mistudy.controller.network.response.QueryDialogueRecordsResponse;
import com.evrenor.mistudy.model.bean.DialogueRecordsBean;
import com.evrenor.mistudy.model.database.global.DialogueRecordsDao;

import java.util.List;

/**
 * 获取对话记录
 *
 */

public class QueryDialogueRecordsTask extends BaseAppTask<QueryDialogueRecordsRequest, QueryDialogueRecordsResponse> {

    /**
     * Instantiates a new Base app task.
     *
     * @param request
     * @param responseListener
     */
    public QueryDialogueRecordsTask(QueryDialogueRecordsRequest request, IResponseListener responseListener) {
        super(request, responseListener);
    }

    @Override
    protected QueryDialogueRecordsResponse parseResponse(String responseStr) {
        QueryDialogueRecordsResponse response = JSON.parseObject(responseStr, QueryDialogueRecordsResponse.class);
        parseResult(response);
        return response;
    }

    /**
     * Returns without touching the store for a null response or a null or empty list, so an empty
     * server answer keeps the old records instead of wiping them. Otherwise it clears the store
     * first, so the store mirrors the latest list.
     */
    private void parseResult(QueryDialogueRecordsResponse response) {
        if (response == null) {
            return;
        }

        List<DialogueRecordsBean> recordsBeanList = response.getData();
        if (recordsBeanList == null || recordsBeanList.size() < 1) {
            return;
        }

        DialogueRecordsDao.clear();
        for (DialogueRecordsBean dialogueRecordsBean : recordsBeanList) {
            DialogueRecordsDao.insert(dialogueRecordsBean);
        }
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/tongji/voiceChatHistory";
    }
}
