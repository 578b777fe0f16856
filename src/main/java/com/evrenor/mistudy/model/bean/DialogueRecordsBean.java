package com.evrenor.mistudy.model.bean;

/**
 * 机器人对话记录: what the baby said, the robot's answer and when.
 */
public class DialogueRecordsBean {

    private String text;
    private String result;
    private long createdAt;

    public DialogueRecordsBean() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
