package com.evrenor.mistudy.model.bean;

/**
 * 消息: a message of the user's message center. content holds the message's JSON; messageContent
 * is it parsed, an InvitationMessageContentBean for type 2 and a UserMessageContentBean otherwise.
 */
public class MessageInfoBean {

    private long msgId;
    private String from;
    private String to;
    private int type;
    private String title;
    private String content;
    private long createAt; // seconds
    private boolean read;
    private Object messageContent;

    public MessageInfoBean() {
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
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

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Object getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(Object messageContent) {
        this.messageContent = messageContent;
    }
}
