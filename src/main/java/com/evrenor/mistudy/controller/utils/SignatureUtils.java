/*
 * Computes a request signature. The query parameters are sorted, and the timestamp, HTTP verb,
 * base host, request path and sorted parameters are joined with newlines. That text is passed to
 * HMACSHA1.encrypt with a key chosen by whether the request carries a tokenId. The sorted form is
 * what gets signed, so the other side must apply the same ordering.
 */
package com.evrenor.mistudy.controller.utils;

import android.text.TextUtils;

import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.model.constants.RuntimeConfig;

import java.util.Arrays;

/**
 * <p>描述：加签工具</p>
 */
public class SignatureUtils {

    /**
     * 换行符号
     */
    private static final String SEPARATOR = "\n";

    /**
     * 求签
     *
     * @param timestamp 时间戳
     * @param isGet     是否是"GET"
     * @param reqPath   请求地址
     * @param reqParam  请求参数
     * @param dataParam data参数
     * @return 签名
     */
    public static String sign(String timestamp, boolean isGet, String reqPath,
                              String reqParam, String dataParam) {

        String url;
        if (!TextUtils.isEmpty(dataParam)) {
            // The data parameter is sorted under a placeholder value, and its real value goes in
            // only after sorting, so '&' inside the data is never split. Example: reqParam
            // "b=2&a=1" and data "x&y" give "a=1&b=2&data=*_**", then "a=1&b=2&data=x&y".
            url = reqParam + "&data=*_**";
            url = sort(url);
            url = url.replace("*_**", dataParam);
        } else {
            url = reqParam;
            url = sort(url);
        }
        // Resulting layout, one field per line: timestamp, GET or POST, base URL without its first
        // seven characters, reqPath, sorted parameters; e.g.
        // "1700\nGET\nhost/api\n/list\na=1&b=2".
        StringBuilder str = new StringBuilder();
        str.append(timestamp);
        str.append(SEPARATOR);
        str.append(isGet ? "GET" : "POST");
        str.append(SEPARATOR);
        str.append(RuntimeConfig.USER_BASE_URL.substring(7)); // 去http://前缀
        str.append(SEPARATOR);
        str.append(reqPath);
        str.append(SEPARATOR);
        str.append(url);

        LogCat.i("sig",str.toString());

        String result = null;
        String token = "";
        //判断后台token请求是否为空
        if(!TextUtils.isEmpty(reqParam) && reqParam.contains("&tokenId=")){
            token = SharePreferencesUtils.getStringByKey("token");
            result = HMACSHA1.encrypt(str.toString(), token);
        }else{
            result = HMACSHA1.encrypt(str.toString(), "YOUR_SIGN_KEY");
        }
        LogCat.i("result",result);
        return result;
    }

    /**
     * <p>排序</p>
     *
     * @param reqParam 请求参数
     * @return
     */
    private static final String sort(String reqParam) {
        // A null or empty parameter string is returned unchanged.
        if (TextUtils.isEmpty(reqParam)) return reqParam;

        try {
            // split drops trailing empty strings, so "a=1&" sorts as just "a=1"; empty pieces in
            // the middle, such as from "a=1&&b=2", are kept and sort first.
            final String[] paramArray = reqParam.split("&");

            if (ObjectUtils.isEmpty(paramArray)) return reqParam;

            // Whole "key=value" strings are compared character by character, e.g. "a=2" sorts
            // before "ab=1" because '=' is lower than 'b'.
            Arrays.sort(paramArray);

            if (ObjectUtils.isEmpty(paramArray)) return reqParam;

            StringBuilder builder = new StringBuilder(paramArray.length * 2 - 1);

            for (String param : paramArray) {
                builder.append(param);
                builder.append("&");
            }

            // 去除最后一个&号
            builder.deleteCharAt(builder.length() - 1);

            // The pieces are rejoined with '&' after the trailing separator is removed, e.g.
            // ["a=1","b=2"] becomes "a=1&b=2".
            return builder.toString();

        } catch (Exception e) {
            e.printStackTrace();

            // On any exception the unsorted input is signed as it came in.
            return reqParam;
        }

    }

}
