/*
 * Wraps a list of DialogueRecordsBean items on top of BaseAppResponse; the getter hands back the
 * same list setData stored, or null.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.DialogueRecordsBean;

import java.util.List;

public class QueryDialogueRecordsResponse extends BaseAppResponse {

    private List<DialogueRecordsBean> data;

    public List<DialogueRecordsBean> getData() {
        return data;
    }

    public void setData(List<DialogueRecordsBean> data) {
        this.data = data;
    }
}
