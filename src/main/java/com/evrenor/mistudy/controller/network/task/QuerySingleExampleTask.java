/*
 * Fetches the play examples of one play type with a GET and, through parseResult, replaces only
 * the stored examples of that type with the returned list. The type comes from the request, not
 * the response, and is set on every bean before it is stored. No response code is checked, and the
 * write is synchronous.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QuerySingleExampleRequest;
import com.evrenor.mistudy.controller.network.response.QuerySingleExampleResponse;
import com.evrenor.mistudy.model.bean.SinglePlayExampleBean;
import com.evrenor.mistudy.model.database.global.SinglePlayExampleDao;

import java.util.List;

/**
 * 按玩法类型获取玩法示例
 *
 */

public class QuerySingleExampleTask extends BaseAppTask<QuerySingleExampleRequest, QuerySingleExampleResponse>{


    /**
     * Instantiates a new Base app task.
     *
     * @param request
     * @param responseListener
     */
    public QuerySingleExampleTask(QuerySingleExampleRequest request, IResponseListener responseListener) {
        super(request, responseListener);
    }

    @Override
    protected QuerySingleExampleResponse parseResponse(String responseStr) {
        QuerySingleExampleResponse response = JSON.parseObject(responseStr, QuerySingleExampleResponse.class);
        parseResult(response);
        return response;
    }

    private void parseResult(QuerySingleExampleResponse response) {
        if (response == null) {
            return;
        }

        List<SinglePlayExampleBean> singlePlayExampleBeanList = response.getData();
        if (singlePlayExampleBeanList == null || singlePlayExampleBeanList.size() < 1) {
            return;
        }

        // Deleting by type instead of clearing everything keeps the examples of other types that
        // earlier calls cached. For example, a fetch for type 3 removes and rewrites only the
        // type-3 rows, and only when the list is non-empty.
        int type = ((QuerySingleExampleRequest)request).getPlayType();
        SinglePlayExampleDao.delete(type);
        for (SinglePlayExampleBean singlePlayExampleBean : singlePlayExampleBeanList) {
            singlePlayExampleBean.setType(type);
            SinglePlayExampleDao.insert(singlePlayExampleBean);
        }
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/sys/playExamples";
    }
}
