/*
 * Card-detail query built on BaseBabyRequest, so the baby id is signed along with the card and
 * paging values.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

/**
 * <p>查看宝贝卡包的具体子项</p>
 *
 */

public class QueryBabyCardDetailRequest extends BaseBabyRequest {

    /**
     * All three values default to 0 when their setters are not called.
     */
    private int cardId;
    private int pageNow;
    private int pageSize;

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The appended keys follow this order: base fields, tokenId, babyId, cardId, pageNow,
     * pageSize.
     */
    @Override
    public String signatureParams() {
        StringBuilder builder = new StringBuilder(super.signatureParams());
        builder.append("&").append(ObjectUtils.urlFormat("cardId", cardId));
        builder.append("&").append(ObjectUtils.urlFormat("pageNow", pageNow));
        builder.append("&").append(ObjectUtils.urlFormat("pageSize", pageSize));

        return builder.toString();
    }
}
