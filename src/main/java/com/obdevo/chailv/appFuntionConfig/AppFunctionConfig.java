/*
 * Plain serializable record describing one configurable function entry tied to a company. It has
 * no logic: each field is read and written only through its own getter and setter, with no
 * validation or defaults beyond Java's.
 */
package com.obdevo.chailv.appFuntionConfig;

import java.io.Serializable;

/**
 * Serializable lets instances travel through Java serialization; every field is a String or a
 * boolean, and both serialize without extra handling.
 */
public class AppFunctionConfig implements Serializable{

    private String id;

    private String name;

    private String companyId;

    private String functionIcon;

    private String functionLink;

    private String functionIdentify;

    /**
     * Stays false until setInternal(true) is called, because a boolean field starts at false; the
     * String fields start as null.
     */
    private boolean internal;

    public String getCompanyId() {
        return companyId;
    }

    public String getFunctionIcon() {
        return functionIcon;
    }

    public String getFunctionIdentify() {
        return functionIdentify;
    }

    public String getFunctionLink() {
        return functionLink;
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setFunctionIcon(String functionIcon) {
        this.functionIcon = functionIcon;
    }

    public void setFunctionIdentify(String functionIdentify) {
        this.functionIdentify = functionIdentify;
    }

    public void setFunctionLink(String functionLink) {
        this.functionLink = functionLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setName(String name) {
        this.name = name;
    }
}
