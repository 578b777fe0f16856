/*
 * Fetches the list of play types with a GET and, through parseResult, replaces the stored skill
 * records with the returned list. No response code is checked, and the store is written
 * synchronously before parseResponse returns.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseAppRequest;
import com.evrenor.mistudy.controller.network.response.QuerySkillInfoResponse;
import com.evrenor.mistudy.model.bean.SkillBean;
import com.evrenor.mistudy.model.database.global.SkillInfoDao;

import java.util.List;

/**
 * 获取玩法类型信息
 *
 */

public class QuerySkillInfoTask extends BaseAppTask<BaseAppRequest, QuerySkillInfoResponse>{


	/**
	 * Instantiates a new Base app task.
	 *
	 * @param request
	 * @param responseListener
	 */
	public QuerySkillInfoTask(BaseAppRequest request, IResponseListener responseListener) {
		super(request, responseListener);
	}

	@Override
	protected QuerySkillInfoResponse parseResponse(String responseStr) {
		QuerySkillInfoResponse response = JSON.parseObject(responseStr, QuerySkillInfoResponse.class);
        parseResult(response);
        return response;
	}

    /**
     * A null response or a null or empty list returns early, so an empty fetch keeps the play
     * types stored before. Otherwise the store is cleared and refilled in list order.
     */
    private void parseResult(QuerySkillInfoResponse response) {
        if (response == null) {
            return;
        }

        List<SkillBean> skillBeanList = response.getData();
        if (skillBeanList == null || skillBeanList.size() < 1) {
            return;
        }

        SkillInfoDao.clear();
        for (SkillBean skillBean : skillBeanList) {
            SkillInfoDao.insert(skillBean);
        }
    }
	
	@Override
	protected Integer getMethod() {
		return METHOD_GET;
	}

	@Override
	protected String getURLPath() {
		return "/sys/playTypes";
	}
}
