package com.evrenor.mistudy.model.bean;

/**
 * 玩法示例, as the server lists them and PlayExampleDao stores them.
 */
public class PlayExampleBean {

    private int findSort;
    private String iconDesc;
    private String icon;
    private String description;
    private String title;
    private String content; // JSON array of ContentBean

    public PlayExampleBean() {
    }

    public int getFindSort() {
        return findSort;
    }

    public void setFindSort(int findSort) {
        this.findSort = findSort;
    }

    public String getIconDesc() {
        return iconDesc;
    }

    public void setIconDesc(String iconDesc) {
        this.iconDesc = iconDesc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
}
