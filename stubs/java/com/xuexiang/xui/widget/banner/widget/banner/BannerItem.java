/* Stand-in for XUI's BannerItem (library not served): one banner page, an image address and a title. */
package com.xuexiang.xui.widget.banner.widget.banner;

public class BannerItem {

    private String imgUrl;
    private String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public BannerItem setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BannerItem setTitle(String title) {
        this.title = title;
        return this;
    }
}
