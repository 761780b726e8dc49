/*
 * Serializable pair of an image URL and a drawable resource id, both settable after construction.
 */
package com.obdevo.chailv.main.entity;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

public class BannerImage implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5464599964873628332L;

    private String url;

    @DrawableRes
    private int drawableRes;

    public BannerImage(String url, @DrawableRes int drawableRes) {
        this.url = url;
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getUrl() {
        return url;
    }

    public void setDrawableRes(@DrawableRes int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
