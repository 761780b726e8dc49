/*
 * Serializable bean for one facility entry, carrying its display name, an English name and a
 * numeric id; it has getters and setters only, with id defaulting to 0 and the names to null until
 * set.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 设施服务
 */
public class GeneralFacilitiesBean implements Serializable {

    private static final long serialVersionUID = -3836461709922561553L;

    /**
     * 返回的设施信息
     */
    private String propName;

    private int id;

    private String enName;

    public String getEnName() {
        return enName;
    }

    public int getId() {
        return id;
    }

    public String getPropName() {
        return propName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

}
