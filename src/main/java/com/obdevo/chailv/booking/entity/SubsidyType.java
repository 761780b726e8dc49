/*
 * Bundles the subsidy settings for a booking: a list of allowance policies, one city package id
 * next to a list of city packages, and a business purpose. It is a mutable holder with no logic
 * beyond accessors and toString. It declares no serialVersionUID, so Java derives one from the
 * class structure.
 */
package com.obdevo.chailv.booking.entity;

import com.obdevo.chailv.company.city.CityPackage;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.policy.AccountPolicy;

import java.io.Serializable;
import java.util.ArrayList;

public class SubsidyType implements Serializable {

    private ArrayList<AccountPolicy> allowancePolicies;
    private String cityPackageId;
    private ArrayList<CityPackage> cityPackages;
    private BusinessPurposes businessPurpose;

    public ArrayList<AccountPolicy> getAllowancePolicies() {
        return allowancePolicies;
    }

    public BusinessPurposes getBusinessPurpose() {
        return businessPurpose;
    }

    public String getCityPackageId() {
        return cityPackageId;
    }

    public ArrayList<CityPackage> getCityPackages() {
        return cityPackages;
    }

    /**
     * The setters store the list passed in, not a copy, so later changes made through the caller's
     * reference show up here too.
     */
    public void setAllowancePolicies(ArrayList<AccountPolicy> allowancePolicies) {
        this.allowancePolicies = allowancePolicies;
    }

    public void setBusinessPurpose(BusinessPurposes businessPurpose) {
        this.businessPurpose = businessPurpose;
    }

    public void setCityPackageId(String cityPackageId) {
        this.cityPackageId = cityPackageId;
    }

    public void setCityPackages(ArrayList<CityPackage> cityPackages) {
        this.cityPackages = cityPackages;
    }

    @Override
    public String toString() {
        // Prints every field and wraps cityPackageId alone in single quotes, so a null id prints
        // as cityPackageId='null'.
        return "SubsidyType{" +
                "allowancePolicies=" + allowancePolicies +
                ", cityPackageId='" + cityPackageId + '\'' +
                ", cityPackages=" + cityPackages +
                ", businessPurpose=" + businessPurpose +
                '}';
    }
}
