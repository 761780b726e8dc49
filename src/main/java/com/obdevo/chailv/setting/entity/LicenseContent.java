/*
 * Serializable pair of a component name and its license text, with no checks. LicenseAdapter shows
 * both fields in each row.
 */
package com.obdevo.chailv.setting.entity;

import java.io.Serializable;

/**
 * 开源许可（assets/license.json 中的一项）：组件名称与许可证文本。
 */
public class LicenseContent implements Serializable {

    private static final long serialVersionUID = -3462101874643776219L;
    private String name;
    private String content;

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }
}
