/*
 * Plain bean of a bank name and icon path with no logic. BankCardActivity's picker shows only the
 * name.
 */
package com.obdevo.chailv.setting.entity;

/**
 * 银行：名称与本地图标文件路径。
 */
public class BankEntity {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
