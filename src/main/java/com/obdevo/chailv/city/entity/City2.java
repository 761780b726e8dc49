/*
 * Serializable hotel city. It holds an id, a code, two name fields, pinyin, a depth path and
 * level, and the hot and histroy flags that mark special rows. The flags are independent booleans,
 * so one city can carry both. Unlike the other city types, the natural order compares pinyinName
 * without lower-casing.
 */
package com.obdevo.chailv.city.entity;

import java.io.Serializable;

/**
 * 酒店城市：城市名、拼音与行政深度路径；hot/histroy 标记热门与历史行。自然顺序按拼音。
 */
public class City2 implements Serializable, Comparable<City2> {

    private static final long serialVersionUID = 3957076242198403018L;
    private String id;
    private String cityCode;
    private String cityName;
    private String name;
    private String pinyinName;
    private String depthName;
    private String depthPath;
    private int level;
    /**
     * Both flags default to false, so an unset city is an ordinary row.
     */
    private boolean hot;
    private boolean histroy;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDepthName() {
        return depthName;
    }

    public String getDepthPath() {
        return depthPath;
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

    public String getPinyinName() {
        return pinyinName;
    }

    public boolean isHistroy() {
        return histroy;
    }

    public boolean isHot() {
        return hot;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDepthName(String depthName) {
        this.depthName = depthName;
    }

    public void setDepthPath(String depthPath) {
        this.depthPath = depthPath;
    }

    public void setHistroy(boolean histroy) {
        this.histroy = histroy;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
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

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    @Override
    public int compareTo(City2 o) {
        // Null counts as empty and sorts first. The comparison is case-sensitive: "Beijing" sorts
        // before "anqing" because upper-case letters come before lower-case in character order.
        String p1 = pinyinName == null ? "" : pinyinName;
        String p2 = o.pinyinName == null ? "" : o.pinyinName;
        return p1.compareTo(p2);
    }
}
