/*
 * Holds two image URLs for one grid cell. NineGridView reads the thumbnail and
 * ImagePreviewActivity reads the big image, and both start null until set.
 */
package com.caldato.jiedaijia.view.NineGrid;

import java.io.Serializable;

/**
 * 九宫格里的一张图: 缩略图在格子里显示, 大图在预览页显示. 随 "IMAGE_INFO" 传给预览页, 所以可序列化
 */
public class ImageInfo implements Serializable {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
