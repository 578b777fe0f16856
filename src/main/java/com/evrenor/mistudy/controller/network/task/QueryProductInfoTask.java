/*
 * Fetches commodity information with a GET. When the response code is nonzero and the data holds a
 * non-empty commodity list, it replaces the stored products on an IO thread and tags each one with
 * the regine value taken from the request. The filter step drops an empty list so the store is not
 * cleared for nothing, and any then runs the clear-and-insert once over the whole list. The parsed
 * response is returned without waiting for that write.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryProductInfoRequest;
import com.evrenor.mistudy.controller.network.response.QueryProductInfoResponse;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.ProductListBean;
import com.evrenor.mistudy.model.database.global.ProductInfoDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 获取商品信息
 *
 */

public class QueryProductInfoTask extends BaseAppTask<QueryProductInfoRequest, QueryProductInfoResponse> {

    /**
     * Instantiates a new Base app task.
     *
     * @param request          - HTTP请求对象
     * @param responseListener - 传递数据给View层对象
     */
    public QueryProductInfoTask(QueryProductInfoRequest request, IResponseListener responseListener) {
        super(request, responseListener);
    }

    @Override
    protected QueryProductInfoResponse parseResponse(String responseStr) {
        QueryProductInfoResponse response = JSON.parseObject(responseStr, QueryProductInfoResponse.class);
        if (null != response && response.getResponseCode() != 0) {
            if (null != response.getData().getCommodities()) {
                // The filter passes the list on only when ObjectUtils.isEmpty reports it
                // non-empty. Otherwise nothing is emitted, the any predicate never runs and the
                // stored products stay untouched.
                Observable.just(response.getData().getCommodities()).filter(new Predicate<List<ProductListBean.ProductBean>>() {
                    @Override
                    public boolean test(List<ProductListBean.ProductBean> productBeen) throws Exception {
                        return !ObjectUtils.isEmpty(productBeen);
                    }
                }).any(new Predicate<List<ProductListBean.ProductBean>>() {
                    @Override
                    public boolean test(List<ProductListBean.ProductBean> productBeen) throws Exception {
                        ProductInfoDao.clear();
                        for (ProductListBean.ProductBean been : productBeen) {
                            // getRegine reads from this task's request, so every stored product
                            // carries the regine value of the request that fetched it.
                            been.setRegine(getRegine());
                            ProductInfoDao.insert(been);
                        }
                        return true;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        }
        return response;
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    /**
     * Casts the inherited request back to QueryProductInfoRequest. The method is public, so code
     * outside the task can read this value too.
     */
    public int getRegine() {
        return ((QueryProductInfoRequest) request).regine();
    }

    @Override
    protected String getURLPath() {
        return "/sys/commodities";
    }
}
