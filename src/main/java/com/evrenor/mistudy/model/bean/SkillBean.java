package com.evrenor.mistudy.model.bean;

/**
 * 技能, as the server lists them and SkillInfoDao stores them.
 */
public class SkillBean {

    private int id;
    private String icon;
    private String description;
    private int sort;
    private String title;

    public SkillBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
