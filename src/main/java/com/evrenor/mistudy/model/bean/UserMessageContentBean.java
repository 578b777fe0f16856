package com.evrenor.mistudy.model.bean;

/**
 * 系统消息内容: the JSON content of a user (system) message. Its action says what a tap opens: type
 * "native" with content naming the screen (packet_detail, discover, card_detail, study_report),
 * or type "web" with the URL as content.
 */
public class UserMessageContentBean {

    private String desc;
    private long timeStamp; // seconds
    private ActionBean action;

    public UserMessageContentBean() {
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public ActionBean getAction() {
        return action;
    }

    public void setAction(ActionBean action) {
        this.action = action;
    }

    public static class ActionBean {

        private String type;
        private String content;
        private int packetId;
        private long babyId;
        private int level;
        private int cardId;

        public ActionBean() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPacketId() {
            return packetId;
        }

        public void setPacketId(int packetId) {
            this.packetId = packetId;
        }

        public long getBabyId() {
            return babyId;
        }

        public void setBabyId(long babyId) {
            this.babyId = babyId;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getCardId() {
            return cardId;
        }

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }
    }
}
