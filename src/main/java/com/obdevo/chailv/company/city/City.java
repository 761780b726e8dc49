/*
 * Holds one city of a company's city package as a Serializable bean of strings plus an int array,
 * with plain accessors and no checks. The class comment's rule for an empty accountTypes is not
 * applied here; this class only stores the array, and code that filters by account type must test
 * it itself.
 */
package com.obdevo.chailv.company.city;

import java.io.Serializable;

/**
 * 城市包中的一个城市；accountTypes 为空时对所有记账类型有效。
 */
public class City implements Serializable {

    private static final long serialVersionUID = -464067246042044499L;
    private String cityId;
    private String companyId;
    private String cityPackageId;
    private String cityName;
    /**
     * otherName, depthPath and depthName are free strings, and no format is enforced for the path.
     */
    private String otherName;
    private String depthPath;
    private String depthName;
    /**
     * Timestamps are kept as strings in whatever form they arrive. Nothing here parses or compares
     * them.
     */
    private String createdAt;
    private String updatedAt;
    /**
     * May be null as well as empty. The getter and setter pass the same array reference, so a
     * caller that changes an element changes this city.
     */
    private int[] accountTypes;

    public int[] getAccountTypes() {
        return accountTypes;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPackageId() {
        return cityPackageId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDepthName() {
        return depthName;
    }

    public String getDepthPath() {
        return depthPath;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAccountTypes(int[] accountTypes) {
        this.accountTypes = accountTypes;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityPackageId(String cityPackageId) {
        this.cityPackageId = cityPackageId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDepthName(String depthName) {
        this.depthName = depthName;
    }

    public void setDepthPath(String depthPath) {
        this.depthPath = depthPath;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
