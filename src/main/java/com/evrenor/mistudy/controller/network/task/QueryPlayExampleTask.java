/*
 * Fetches the page of play examples with a GET and, through parseResult, replaces the stored play
 * examples with the returned list when it is non-empty. No response code is checked, and the store
 * write finishes synchronously before parseResponse returns.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseAppRequest;
import com.evrenor.mistudy.controller.network.response.QueryPlayExampleResponse;
import com.evrenor.mistudy.model.bean.PlayExampleBean;
import com.evrenor.mistudy.model.database.global.PlayExampleDao;

import java.util.List;

/**
 * 获取玩法示例
 *
 */

public class QueryPlayExampleTask extends BaseAppTask<BaseAppRequest, QueryPlayExampleResponse>{


	/**
	 * Instantiates a new Base app task.
	 *
	 * @param request
	 * @param responseListener
	 */
	public QueryPlayExampleTask(BaseAppRequest request, IResponseListener responseListener) {
		super(request, responseListener);
	}
	
	@Override
	protected QueryPlayExampleResponse parseResponse(String responseStr) {
		QueryPlayExampleResponse response = JSON.parseObject(responseStr, QueryPlayExampleResponse.class);
        parseResult(response);
        return response;
	}

    /**
     * A null response, or a null or empty list, leaves the stored examples as they are. A
     * non-empty list clears the store first, so only the latest examples remain.
     */
    private void parseResult(QueryPlayExampleResponse response) {
        if (response == null) {
            return;
        }

        List<PlayExampleBean> playExampleBeanList = response.getData();
        if (playExampleBeanList == null || playExampleBeanList.size() < 1) {
            return;
        }

        PlayExampleDao.clear();
        for (PlayExampleBean playExampleBean : playExampleBeanList) {
            PlayExampleDao.insert(playExampleBean);
        }
    }
	
	@Override
	protected Integer getMethod() {
		return METHOD_GET;
	}

	@Override
	protected String getURLPath() {
		return "/sys/findPagePlayExamples";
	}
}
