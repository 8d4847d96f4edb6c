/*
 * Serializable bean for one app-square tile. Its setters use the reply's names, such as image,
 * url, width, height, x and y, while the getters use image url, uri, spans and per-orientation
 * column and row.
 */
package com.sysato.kankan.service.types;

import java.io.Serializable;

/**
 * One square item: its image, the uri it opens, its size in cells and its cell position in each
 * orientation (a negative position hides it there).
 */
public class AppInfo implements Serializable {

    /**
     * AppResult parcels these objects through writeSerializable, so every field must stay
     * serializable. All of them are Strings or ints.
     */
    private String imageUrl;
    private String uri;
    private int columnSpan;
    private int rowSpan;
    private int portraitColumn;
    private int portraitRow;
    private int landscapeColumn;
    private int landscapeRow;

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * setImage fills imageUrl.
     */
    public void setImage(String image) {
        this.imageUrl = image;
    }

    public String getUri() {
        return uri;
    }

    /**
     * setUrl fills uri, which getUri reads.
     */
    public void setUrl(String url) {
        this.uri = url;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    /**
     * Width and height are stored as the tile's column and row spans.
     */
    public void setWidth(int width) {
        this.columnSpan = width;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setHeight(int height) {
        this.rowSpan = height;
    }

    public int getPortraitColumn() {
        return portraitColumn;
    }

    /**
     * In each orientation, X maps to the column and Y to the row.
     */
    public void setXPortrait(int x) {
        this.portraitColumn = x;
    }

    public int getPortraitRow() {
        return portraitRow;
    }

    public void setYPortrait(int y) {
        this.portraitRow = y;
    }

    public int getLandscapeColumn() {
        return landscapeColumn;
    }

    public void setXLandscape(int x) {
        this.landscapeColumn = x;
    }

    public int getLandscapeRow() {
        return landscapeRow;
    }

    public void setYLandscape(int y) {
        this.landscapeRow = y;
    }
}
