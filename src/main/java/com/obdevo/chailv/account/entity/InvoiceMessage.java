/*
 * Holds one dictionary entry as received: name and value, its type id, a parent id plus parentIds,
 * a sort order, and creation and update dates kept as strings. The class has only getters and
 * setters; no tree is built and no dates are parsed here.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

public class InvoiceMessage implements Serializable {

    private String createDate;
    private String dictName;
    private String dictTypeId;
    private String dictValue;
    /**
     * There is no equals or hashCode override, so two InvoiceMessage objects with the same id stay
     * distinct in sets and in List.contains.
     */
    private String id;
    private String parentId;
    private String parentIds;
    /**
     * sort is a primitive int, so an entry that never received a sort value reads as 0 and ties
     * with any entry explicitly at 0.
     */
    private int sort;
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

    public int getSort() {
        return sort;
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

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
