/*
 * Serializable node carrying its own codes, names, level and depth fields plus three lists of the
 * same type: child, airport and trainStation. One type therefore holds zones, airports and
 * stations. All fields are set only through setters, so any of them, including the lists, may be
 * null. The natural order compares only the lower-cased allName.
 */
package com.obdevo.chailv.city;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行政区划 / 城市节点（含其下级、机场与火车站）。自然顺序按全拼。
 */
public class StateZone implements Serializable, Comparable<StateZone> {

    private static final long serialVersionUID = -4392946479881113858L;
    private String id;
    private String code;
    private String name;
    private String allName; // 全拼
    private String shortName; // 简拼
    private String enName;
    /**
     * Defaults to 0 when unset.
     */
    private int level;
    private String parentId;
    private String category;
    private String depth;
    private String depthPath;
    private String depthName;
    /**
     * Getters return these very lists, so changes made through a getter show up in the node.
     */
    private ArrayList<StateZone> child;
    private ArrayList<StateZone> airport;
    private ArrayList<StateZone> trainStation;

    public ArrayList<StateZone> getAirport() {
        return airport;
    }

    public String getAllName() {
        return allName;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<StateZone> getChild() {
        return child;
    }

    public String getCode() {
        return code;
    }

    public String getDepth() {
        return depth;
    }

    public String getDepthName() {
        return depthName;
    }

    public String getDepthPath() {
        return depthPath;
    }

    public String getEnName() {
        return enName;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getShortName() {
        return shortName;
    }

    public ArrayList<StateZone> getTrainStation() {
        return trainStation;
    }

    public void setAirport(ArrayList<StateZone> airport) {
        this.airport = airport;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChild(ArrayList<StateZone> child) {
        this.child = child;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setDepthName(String depthName) {
        this.depthName = depthName;
    }

    public void setDepthPath(String depthPath) {
        this.depthPath = depthPath;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setTrainStation(ArrayList<StateZone> trainStation) {
        this.trainStation = trainStation;
    }

    @Override
    public int compareTo(StateZone o) {
        // Null names count as empty and sort first. Because only allName is used, "Shanghai" and
        // "shanghai" compare equal, as do two different zones with the same full pinyin.
        String p1 = allName == null ? "" : allName.toLowerCase();
        String p2 = o.allName == null ? "" : o.allName.toLowerCase();
        return p1.compareTo(p2);
    }
}
