/*
 * A project record with getters only. The fields have no setters or constructor, so they stay null
 * and false unless something outside these methods assigns them, such as reflection during
 * deserialization.
 */
package com.obdevo.chailv.company.entity;

import java.io.Serializable;

/**
 * 公司项目：报销单选择项目（ChoiceProject）时列出，过期或停用的不可选
 */
public class CompanyProject implements Serializable {

    /**
     * Keep this value unchanged so data serialized earlier can still be read.
     */
    private static final long serialVersionUID = 1L;

    private String cpId;//项目ID
    private String name;//项目名称
    private String code;//项目编号
    /**
     * Times stay strings, so this class does not itself decide whether a project has started or
     * expired.
     */
    private String startTime;//开始时间 yyyy-MM-dd HH:mm
    private String endTime;//结束时间 yyyy-MM-dd HH:mm
    private boolean enable;//是否可用

    public String getCpId() {
        return cpId;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isEnable() {
        return enable;
    }
}
