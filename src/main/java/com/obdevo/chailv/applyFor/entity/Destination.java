/*
 * Holds one destination city of an application as a serializable bean, with its display name and
 * its depth path, each set and read through plain accessors.
 */
package com.obdevo.chailv.applyFor.entity;

import java.io.Serializable;

/**
 * 申请单的出差城市：名称与城市深度路径。
 */
public class Destination implements Serializable {

    private static final long serialVersionUID = -1570440350455751738L;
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
