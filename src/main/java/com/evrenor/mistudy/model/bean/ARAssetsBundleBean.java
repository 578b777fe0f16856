/*
 * Plain bean for an AR resource, holding an int id, a download url and a data set name, filled
 * through its setters.
 */
package com.evrenor.mistudy.model.bean;

/**
 * AR资源包: the id, download URL and data set name that ARResourceDao reads back for each
 * stored AR resource.
 */
public class ARAssetsBundleBean {

    private int id;
    private String url; // 下载地址
    private String dataSetName; // 数据集名称

    /**
     * The no-argument constructor lets the bean be created empty and then filled by the setters.
     */
    public ARAssetsBundleBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }
}
