/*
 * Bean for one ad entry, filled through setters whose names do not always match the getters.
 */
package com.sysato.kankan.service.types;

/**
 * One ad: an image and the link opened when it is clicked.
 */
public class AdInfo {

    private int id;
    private String imageUrl;
    private String clickUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * setFilePath writes imageUrl, the field that getImageUrl reads.
     */
    public void setFilePath(String filePath) {
        this.imageUrl = filePath;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * getLink and getClickUrl both return the same clickUrl field.
     */
    public String getLink() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
