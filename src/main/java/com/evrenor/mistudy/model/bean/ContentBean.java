package com.evrenor.mistudy.model.bean;

/**
 * One entry of a play example's content, a JSON array of these.
 */
public class ContentBean {

    private String title;
    private String example;

    public ContentBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }
}
