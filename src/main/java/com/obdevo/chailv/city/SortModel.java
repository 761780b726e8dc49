/*
 * Serializable city row holding a name, a group label and pinyin. compareTo lower-cases both
 * pinyins and treats null as an empty string, so rows without pinyin sort first.
 */
package com.obdevo.chailv.city;

import java.io.Serializable;

/**
 * 城市列表的一行：名称、分组字母与拼音。自然顺序按拼音 a-z。
 */
public class SortModel implements Serializable, Comparable<SortModel> {

    private static final long serialVersionUID = 603369653568255728L;
    private String name;
    private String sortLetters; // 分组字母，如 A、热门、历史
    private String sortPinYin;

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getSortPinYin() {
        return sortPinYin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setSortPinYin(String sortPinYin) {
        this.sortPinYin = sortPinYin;
    }

    @Override
    public int compareTo(SortModel o) {
        // toLowerCase() uses the default locale.
        String p1 = sortPinYin == null ? "" : sortPinYin.toLowerCase();
        String p2 = o.sortPinYin == null ? "" : o.sortPinYin.toLowerCase();
        // Example: "Beijing" against "anqing" compares "beijing" with "anqing" and is positive, so
        // it sorts after.
        return p1.compareTo(p2);
    }
}
