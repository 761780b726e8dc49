package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 娱乐设施
 */
public class AmuseFacilitiesBean implements Serializable {

    /**
     * enName : ChinessMealHall
     * id : 36
     * propName : 中餐厅
     */

    private static final long serialVersionUID = 8565694072231843815L;
    /**
     * Entries are told apart by id; the same field layout as DetailRoomFacilities plus an English
     * name.
     */
    private String enName;
    /**
     * Primitive int, so a missing id reads as 0.
     */
    private int id;
    private String propName;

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
