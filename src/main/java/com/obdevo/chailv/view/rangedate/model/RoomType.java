/*
 * Maps each room type to the int code carried in SelectDateInfo.
 */
package com.obdevo.chailv.view.rangedate.model;

/**
 * 日期选择的回传类型
 */
public enum RoomType {
    TYPE_ROOM_NORMAL(1);

    private final int type;

    RoomType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
