/*
 * Fetches the carousel banners with a GET. When the parsed response has a nonzero response code
 * and a non-empty data list, it replaces the locally stored banners with that list on an IO
 * thread. The parsed response is returned at once, so the local store may not yet hold the new
 * banners when the caller receives it.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryBannerRequest;
import com.evrenor.mistudy.controller.network.response.QueryBannerResponse;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.BannerBean;
import com.evrenor.mistudy.model.database.global.BannerInfoDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 获取服务器端存储的轮播图信息
 *
 */

public class QueryBannerTask extends BaseAppTask<QueryBannerRequest, QueryBannerResponse>{

    /**
     * Instantiates a new Base app task.
     *
     * @param request
     * @param responseListener
     */
    public QueryBannerTask(QueryBannerRequest request, IResponseListener responseListener) {
        super(request, responseListener);
    }

    @Override
    protected QueryBannerResponse parseResponse(String responseStr) {
        // A null parse result skips all caching and is returned as it is.
        QueryBannerResponse response = JSON.parseObject(responseStr, QueryBannerResponse.class);
        if (null != response && response.getResponseCode() != 0) {
            if (!ObjectUtils.isEmpty(response.getData())) {
                // Observable.just emits the whole list as a single item, so the any predicate runs
                // once over the full list. Clearing before inserting makes the stored banners
                // match the server's list instead of adding to it.
                Observable.just(response.getData()).any(new Predicate<List<BannerBean>>() {
                    @Override
                    public boolean test(List<BannerBean> bannerBeen) throws Exception {
                        BannerInfoDao.clear();
                        for (BannerBean been : bannerBeen) {
                            BannerInfoDao.insert(been);
                        }
                        // Returning true lets any complete after this single item, and the
                        // resulting Boolean is not consumed.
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

    @Override
    protected String getURLPath() {
        return "/sys/banners";
    }
}
