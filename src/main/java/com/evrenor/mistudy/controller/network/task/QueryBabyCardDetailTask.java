/*
 * Sends a GET to /mitu/tongji/cardDetail and parses the reply by hand, choosing the bean class for
 * data from the cardType given at construction.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryBabyCardDetailRequest;
import com.evrenor.mistudy.controller.network.response.QueryBabyCardDetailResponse;
import com.evrenor.mistudy.model.bean.BabyContentCardBean;
import com.evrenor.mistudy.model.bean.BabyGameCardBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 查询卡片详情
 */

public class QueryBabyCardDetailTask extends BaseAppTask<QueryBabyCardDetailRequest, QueryBabyCardDetailResponse> {

    //1:内容类；2:游戏类；
    private int cardType;

    /**
     * cardType is assigned after super runs, so it is not yet set while the base constructor
     * signs. It matters only later, in parseResponse.
     */
    public QueryBabyCardDetailTask(QueryBabyCardDetailRequest request, IResponseListener listener, int cardType) {
        super(request, listener);
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }

    @Override
    protected QueryBabyCardDetailResponse parseResponse(String response) throws JSONException {
        QueryBabyCardDetailResponse queryBabyPackageDetailResponse = new QueryBabyCardDetailResponse();
        JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();

        queryBabyPackageDetailResponse.setMsg(jsonObject.getString("msg"));
        queryBabyPackageDetailResponse.setCode(jsonObject.getInt("code"));
        // On a non-zero code or missing data only msg and code are set. data must be a JSON
        // object, or getJSONObject throws.
        if(queryBabyPackageDetailResponse.getCode() == 0 && jsonObject.has("data")){
            JSONObject subJsonObject = jsonObject.getJSONObject("data");

            // Only 2 selects BabyGameCardBean, and 1 or any other value, such as 0 or 3, falls to
            // BabyContentCardBean. The data object is turned back into text and read again by
            // fastjson.
            if(2 == cardType){
                queryBabyPackageDetailResponse.setData(JSON.parseObject(subJsonObject.toString(), BabyGameCardBean.class));
            }else{
                queryBabyPackageDetailResponse.setData(JSON.parseObject(subJsonObject.toString(), BabyContentCardBean.class));
            }
        }
        return queryBabyPackageDetailResponse;

    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/tongji/cardDetail";
    }
}
