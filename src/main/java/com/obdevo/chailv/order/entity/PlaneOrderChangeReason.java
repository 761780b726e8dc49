/*
 * Holds one dictionary entry (name, value, type id, parent links and timestamps) as string fields
 * with getters and setters and no logic. The value is passed around serialized through the
 * Serializable interface. Parent links are plain strings, so any tree made from parentId or
 * parentIds must be built by the caller.
 */
package com.obdevo.chailv.order.entity;

import java.io.Serializable;

public class PlaneOrderChangeReason implements Serializable{

    /**
     * Fixed so that serialized copies still read back after fields are added or removed.
     */
    private static final long serialVersionUID = 2028020978569100924L;

    /**
     * Dates are kept as unparsed strings, so any ordering or formatting happens elsewhere.
     */
    private String createDate;
    private String dictName;
    private String dictTypeId;
    private String dictValue;
    private String id;
    private String parentId;
    private String parentIds;
    private String updateDate;

    public String getCreateDate() {
        return createDate;
    }

    public String getDictName() {
        return dictName;
    }

    public String getDictTypeId() {
        return dictTypeId;
    }

    public String getDictValue() {
        return dictValue;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentIds() {
        return parentIds;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public void setDictTypeId(String dictTypeId) {
        this.dictTypeId = dictTypeId;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentIds(String parentIds) {
        this.parentIds = parentIds;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
