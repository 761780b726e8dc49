/*
 * Immutable EventBus message carrying a clicked menu item's id.
 */
package com.obdevo.chailv.setting.event;

/**
 * 菜单项被点击；id 为菜单项的 id。
 */
public class MenuEvent {

    private int id;

    public MenuEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
