/*
 * Carries a search keyword together with its depthPath string, filled through setters, with
 * toString printing both values.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

public class KeywordSearchBean implements Serializable {

    /**
     * depthPath : ab23894e-e10a-4816-ac1b-01d0608386a2
     * keyword : 南山
     */

    private static final long serialVersionUID = 5031761553412049099L;

    private String depthPath;
    private String keyword;

    public String getDepthPath() {
        return depthPath;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setDepthPath(String depthPath) {
        this.depthPath = depthPath;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset keyword prints as keyword='null'.
        return "KeywordSearchBean{" +
                "depthPath='" + depthPath + '\'' +
                ", keyword='" + keyword + '\'' +
                '}';
    }
}
