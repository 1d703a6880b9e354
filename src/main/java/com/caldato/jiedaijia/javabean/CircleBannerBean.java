/*
 * Carousel row built in code from three lists read by index. Entry i of the image, title and id
 * lists describes the same slide, so the lists need equal length and matching order.
 */
package com.caldato.jiedaijia.javabean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 轮播图条目（本地组装）：图片地址、标题（链接）、产品id 按下标对应
 */
public class CircleBannerBean implements MultiItemEntity {
    private List<String> bannerUrlList;
    private List<String> bannerUrlTitles;
    private List<String> id;

    public List<String> getBannerUrlList() {
        return bannerUrlList;
    }

    public void setBannerUrlList(List<String> bannerUrlList) {
        this.bannerUrlList = bannerUrlList;
    }

    public List<String> getBannerUrlTitles() {
        return bannerUrlTitles;
    }

    public void setBannerUrlTitles(List<String> bannerUrlTitles) {
        this.bannerUrlTitles = bannerUrlTitles;
    }

    public List<String> getId() {
        return id;
    }

    public void setId(List<String> id) {
        this.id = id;
    }

    @Override
    public int getItemType() {
        // The view type is the literal 1, not a named adapter constant, so it changes only if it
        // is edited here.
        return 1;
    }
}
