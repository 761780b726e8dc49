/*
 * Holds one room facility as an int id and a display name, with plain accessors. The int id reads
 * 0 until set. It is Serializable with a fixed serialVersionUID.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 房间设施
 */
public class DetailRoomFacilities implements Serializable{

    /**
     * id : 36
     * propName : 中餐厅
     */
    private static final long serialVersionUID = -5033082742703884329L;
    private int id;
    private String propName;

    public int getId() {
        return id;
    }

    public String getPropName() {
        return propName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    @Override
    public String toString() {
        // Prints the id unquoted and the name quoted, e.g. id 36 with a null name gives
        // "DetailRoomFacilities{id=36, propName='null'}".
        return "DetailRoomFacilities{" + "id=" + id + ", propName='" + propName + '\'' + '}';
    }
}
