/*
 * Fetches the user's system messages with a GET, turns each new one into a MessageInfoBean, stores
 * it locally and collects the new beans on the response through setMessageInfoBeen. Work only
 * happens on a zero response code with non-null data and a non-empty message list. Messages the
 * store already holds under the same id are skipped, so the attached list holds only messages not
 * seen before and stays empty if all were known. Each message's content string is parsed again
 * into a typed content bean chosen by the message type.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryMessageInfoRequest;
import com.evrenor.mistudy.controller.network.response.QueryMessageInfoResponse;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.InvitationMessageContentBean;
import com.evrenor.mistudy.model.bean.MessageInfoBean;
import com.evrenor.mistudy.model.bean.UserMessageContentBean;
import com.evrenor.mistudy.model.database.user.MessageInfoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取系统消息
 *
 */

public class QueryMessageInfoTask extends BaseAppTask<QueryMessageInfoRequest, QueryMessageInfoResponse> {

    /**
     * Instantiates a new Base app task.
     *
     * @param request
     * @param responseListener
     */
    public QueryMessageInfoTask(QueryMessageInfoRequest request, IResponseListener responseListener) {
        super(request, responseListener);
    }

    @Override
    protected QueryMessageInfoResponse parseResponse(String responseStr) {
        QueryMessageInfoResponse response = JSON.parseObject(responseStr, QueryMessageInfoResponse.class);
        if (null != response && response.getCode() == 0 && null != response.getData()) {
            if (!ObjectUtils.isEmpty(response.getData().getMessages())) {
                // The list is sized to the incoming count and attached to the response before the
                // loop, so the caller gets a list even when every message is skipped.
                List<MessageInfoBean> messageInfoBeen = new ArrayList<>(response.getData().getMessages().size());
                response.setMessageInfoBeen(messageInfoBeen);
                for (QueryMessageInfoResponse.MessageInfo messageInfo : response.getData().getMessages()) {
                    // Null entries, and ids the DAO reports as already stored, are skipped; this
                    // keeps repeated fetches from storing the same message twice.
                    if (null == messageInfo || MessageInfoDao.checkMessageExist(messageInfo.getId())) continue;
                    MessageInfoBean messageInfoBean = new MessageInfoBean();
                    messageInfoBean.setTo(messageInfo.getToMiUid());
                    messageInfoBean.setFrom(messageInfo.getFromMiUid());
                    messageInfoBean.setType(messageInfo.getType());
                    messageInfoBean.setCreateAt(messageInfo.getTimestamp());
                    messageInfoBean.setContent(messageInfo.getContent());
                    messageInfoBean.setMsgId(messageInfo.getId());
                    messageInfoBean.setTitle(messageInfo.getTitle());
                    // Type 2 content is parsed as an invitation bean, and every other type is
                    // parsed as a user message bean.
                    if (2 == messageInfo.getType()) {
                        //绑定通知
                        InvitationMessageContentBean bean = JSON.parseObject(messageInfo.getContent(), InvitationMessageContentBean.class);
                        messageInfoBean.setMessageContent(bean);
                    } else {
                        //服务器返回来的数据
                        UserMessageContentBean bean = JSON.parseObject(messageInfo.getContent(), UserMessageContentBean.class);
                        // For non-type-2 messages the timestamp inside the content overrides the
                        // outer one set above. If the content parses to null, the outer one is kept.
                        if (null != bean) messageInfoBean.setCreateAt(bean.getTimeStamp());
                        messageInfoBean.setMessageContent(bean);
                    }
                    messageInfoBeen.add(messageInfoBean);
                    // Each bean is stored right after it is added to the list, synchronously on
                    // the calling thread.
                    MessageInfoDao.insert(messageInfoBean);
                }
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
        return "/user/messageInfo";
    }
}
