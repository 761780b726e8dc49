/*
 * Deprecated serializable holder for one task entry: current user, detail page URL, flow id, name
 * and type fields, icon URL, a code, send time, a JSON string and a title. Every field is a String
 * with a plain getter and setter.
 */
package com.obdevo.chailv.main.entity;

import java.io.Serializable;

/**
 * The annotation makes the compiler warn wherever the class is still used.
 */
@Deprecated
public class OtherTask implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 8069170996097359352L;

    private String currentUser;
    private String detailPageURL;
    private String flowID;
    private String flowName;
    private String flowType;
    private String flowTypeID;
    private String flowTypeName;
    private String iconURL;
    private String ptCode;
    /**
     * The send time is kept as raw text; nothing in this class parses or checks it.
     */
    private String sendTime;
    /**
     * The JSON arrives as an unparsed String, and this class never reads its content.
     */
    private String specialJson;
    private String title;

    public String getCurrentUser() {
        return this.currentUser;
    }

    public String getDetailPageURL() {
        return this.detailPageURL;
    }

    public String getFlowID() {
        return this.flowID;
    }

    public String getFlowName() {
        return this.flowName;
    }

    public String getFlowType() {
        return this.flowType;
    }

    public String getFlowTypeID() {
        return this.flowTypeID;
    }

    public String getFlowTypeName() {
        return this.flowTypeName;
    }

    public String getIconURL() {
        return this.iconURL;
    }

    public String getPtCode() {
        return this.ptCode;
    }

    public String getSendTime() {
        return this.sendTime;
    }

    public String getSpecialJson() {
        return this.specialJson;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Setters assign directly with no null checks, trimming or validation, so any value, null
     * included, comes back unchanged from the matching getter.
     */
    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public void setDetailPageURL(String detailPageURL) {
        this.detailPageURL = detailPageURL;
    }

    public void setFlowID(String flowID) {
        this.flowID = flowID;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public void setFlowTypeID(String flowTypeID) {
        this.flowTypeID = flowTypeID;
    }

    public void setFlowTypeName(String flowTypeName) {
        this.flowTypeName = flowTypeName;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setPtCode(String ptCode) {
        this.ptCode = ptCode;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSpecialJson(String specialJson) {
        this.specialJson = specialJson;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
