/*
 * Base for the app's HTTP requests. It fixes channel, client type, version and app version, and
 * stamps each request with its creation time in seconds and a generated request id.
 * signatureParams builds the URL-style parameter string. Subclasses either extend signatureParams
 * with their own query fields or override formatData to fill data with a JSON body. toString
 * appends the sign set through setSign, which is null until then.
 */
package com.evrenor.mistudy.controller.network.request;

import com.renvelia.androidbase.http.BaseRequest;
import com.renvelia.androidbase.utils.DateUtils;
import com.evrenor.mistudy.controller.utils.ObjectUtils;

import java.util.Date;

/**
 * 基础请求的封装
 * 请求时会自动添加App的基本信息
 */

public class BaseAppRequest extends BaseRequest {

    /** 参数分隔符*/
    private static final char SEPARATOR = '_';

    private final int channel = 1;
    private final int clientType = 1;
    private final int version = 1;
    private final long timestamp;
    private String sign = null;
    protected String data = null;
    private final String appVersion = "1.5.0";

    public BaseAppRequest() {
        // The same seconds value feeds both the timestamp parameter and the date inside the
        // request id. The request id has the form clientType_channel_yyyyMMddHHmmss_N. N is
        // (random in [0,1) times 9 plus 1) times 100000, truncated, so it always falls between
        // 100000 and 999999, giving ids such as 1_1_ followed by the time digits and _482913.
        timestamp = System.currentTimeMillis() / 1000;
        // timestamp 单位为秒，Date 需要毫秒
        this.setRequestId(String.valueOf(clientType) + SEPARATOR + channel + SEPARATOR
               + DateUtils.date2Str(new Date(timestamp * 1000L), "yyyyMMddHHmmss")  + SEPARATOR
                + (int)((Math.random() * 9 + 1) * 100000));
    }

    public String getData() {
        return data;
    }

    /**
     * 请求参数输出到data字段，子类需重写此方法
     * @return 请求参数字符串
     */
    public String formatData() {
        // The default body is the empty string. Subclasses that send JSON replace both the
        // returned value and the data field.
        data = "";
        return data;
    }

    /**
     * 提供本类的请求参数，进行签名。不包括DATA字段。
     *
     * @return 返回本类的请求参数的拼接格式
     */
    public String signatureParams() {
        // Parameters appear in this fixed order, joined by &. Subclasses call super first and
        // append after, so the base fields always lead.
        StringBuilder builder = new StringBuilder();
        builder.append(ObjectUtils.urlFormat("requestId", this.getRequestId()));
        builder.append("&").append(ObjectUtils.urlFormat("channel", channel));
        builder.append("&").append(ObjectUtils.urlFormat("clientType", clientType));
        builder.append("&").append(ObjectUtils.urlFormat("version", version));
        builder.append("&").append(ObjectUtils.urlFormat("timestamp", timestamp));
        builder.append("&").append(ObjectUtils.urlFormat("appVersion", appVersion));
        return builder.toString();
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // The full query string is the signature parameters followed by sign; the data field is
        // not part of it.
        StringBuilder builder = new StringBuilder();
        builder.append(this.signatureParams());
        builder.append("&").append(ObjectUtils.urlFormat("sign", sign));
        return builder.toString();
    }
}
