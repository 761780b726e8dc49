/*
 * Holds a small and a big picture URL as Strings, with no URL validation. It is Serializable under
 * a fixed serialVersionUID.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 酒店详情图片
 */
public class DetailImagesBean implements Serializable{

    private static final long serialVersionUID = -580403365724566176L;
    private String smallPicUrl;
    private String bigPicUrl;

    public String getBigPicUrl() {

        return bigPicUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    @Override
    public String toString() {
        // Prints both URLs quoted, e.g. "DetailImagesBean{smallPicUrl='s', bigPicUrl='null'}" when
        // only the small one is set.
        return "DetailImagesBean{" + "smallPicUrl='" + smallPicUrl + '\'' + ", bigPicUrl='" + bigPicUrl + '\'' + '}';
    }
}
