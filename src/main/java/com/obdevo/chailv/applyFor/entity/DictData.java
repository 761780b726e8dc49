/*
 * One dictionary entry: a name and value with its type id, an optional parent link, a sort order
 * and a status, kept as plain serializable data with getters, setters and a toString. Nothing here
 * sorts, filters or resolves parents, and each field only holds what it was given.
 */
package com.obdevo.chailv.applyFor.entity;

import java.io.Serializable;

public class DictData implements Serializable {
    /**
     * Keeps earlier serialized entries readable, and changing it breaks them.
     */
    private static final long serialVersionUID = -4747706633297687511L;

    private String id;
    private String dictTypeId;
    private String parentId;
    /**
     * Stored exactly as received, and this class never splits or checks it against parentId.
     */
    private String parentIds;
    /**
     * Boxed, so a missing sort is null rather than 0, and callers comparing it must handle null.
     */
    private Integer sort;  //排序
    private String dictName;  //字典名称
    private String dictValue;  //字典值
    private String status;  //状态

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

    public Integer getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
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

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Lists all eight fields with strings quoted, so null shows as the text null and an empty
     * value as two quotes.
     */
    @Override
    public String toString() {
        return "DictData{" +
                "id='" + id + '\'' +
                ", dictTypeId='" + dictTypeId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", parentIds='" + parentIds + '\'' +
                ", sort=" + sort +
                ", dictName='" + dictName + '\'' +
                ", dictValue='" + dictValue + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
