/*
 * Response to a message query. The server's list sits two levels down, at getData().getMessages(),
 * and each entry is a MessageInfo. messageInfoBeen holds a separate list of MessageInfoBean
 * values, set after parsing. Either level of the server's list may be null when nothing was set.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.MessageInfoBean;

import java.util.List;

/**
 * 消息列表的应答：服务器的消息，以及解析后新增的本地消息
 */
public class QueryMessageInfoResponse extends BaseAppResponse {

    /**
     * data is a wrapper object rather than a list, so callers must check it for null before they
     * reach the messages.
     */
    private Data data;

    private List<MessageInfoBean> messageInfoBeen;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessageInfoBeen(List<MessageInfoBean> messageInfoBeen) {
        this.messageInfoBeen = messageInfoBeen;
    }

    /**
     * Holds only the messages list; it is static, so it can be created without a response
     * instance.
     */
    public static class Data {

        private List<MessageInfo> messages;

        public List<MessageInfo> getMessages() {
            return messages;
        }

        public void setMessages(List<MessageInfo> messages) {
            this.messages = messages;
        }
    }

    /**
     * One message as the server sends it: an id, a numeric type, title, content, the sender's and
     * receiver's MiUid, and a timestamp.
     */
    public static class MessageInfo {

        private long id;
        private int type;
        private String title;
        private String content;
        private String fromMiUid;
        private String toMiUid;
        private long timestamp;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFromMiUid() {
            return fromMiUid;
        }

        public void setFromMiUid(String fromMiUid) {
            this.fromMiUid = fromMiUid;
        }

        public String getToMiUid() {
            return toMiUid;
        }

        public void setToMiUid(String toMiUid) {
            this.toMiUid = toMiUid;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
