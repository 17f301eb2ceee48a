/*
 * A plain bean for one download: url and name have getters and setters, while type can be set but
 * is not read back here.
 */
package com.qd.smreader.download;

/**
 * 一个要下载的文件：地址、显示的名称和类型（15 为朗读引擎的组件）。
 */
public class DownloadData {

    private String url;
    private String name;
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
