/*
 * Immutable Serializable pair of a drawable resource id and a display name, set only through the
 * constructor. ToolkitAdapter binds both.
 */
package com.obdevo.chailv.toolkit;

import java.io.Serializable;

/**
 * 工具箱中的一项：图标资源与名称。
 */
public class ToolkitBean implements Serializable {

    private static final long serialVersionUID = 5069216632085331904L;
    private int icon;
    private String name;

    public ToolkitBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
