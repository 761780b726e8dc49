/*
 * Serializable holder pairing a hotel brand id with its display name, with no logic beyond getters
 * and setters.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 酒店品牌。
 */
public class BrandBean implements Serializable {

    /**
     * Must stay unchanged for already serialized instances to load again.
     */
    private static final long serialVersionUID = 2602657760463982395L;
    private String id;
    private String brandName;

    public String getBrandName() {
        return brandName;
    }

    public String getId() {
        return id;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
