package com.evrenor.mistudy.model.bean;

/**
 * 单个技能的玩法示例, as the server lists them and SinglePlayExampleDao stores them.
 */
public class SinglePlayExampleBean {

    private String icon;
    private String iconDesc;
    private String description;
    private int sort;
    private String title;
    private String content; // JSON array of ContentBean
    private int type;

    public SinglePlayExampleBean() {
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconDesc() {
        return iconDesc;
    }

    public void setIconDesc(String iconDesc) {
        this.iconDesc = iconDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
