/*
 * Stores a named city package that belongs to a company: its id, the owning company id, a list of
 * country index strings and an array of account type codes. It only stores and returns values, and
 * toString prints every field for logging.
 */
package com.obdevo.chailv.company.city;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class CityPackage implements Serializable {

    /**
     * Fixed so that data serialized before a compatible field change can still be read back into
     * this class.
     */
    private static final long serialVersionUID = -6065446754563014819L;

    private String cityPackageId;
    private String companyId;
    private String cityPackageName;
    /**
     * The getter and setter pass this list by reference, so edits a caller makes to it show up in
     * this object.
     */
    private ArrayList<String> countryIndex;
    /**
     * Also passed by reference and null until set, so callers must check before reading its
     * length.
     */
    private int[] accountTypes;

    public int[] getAccountTypes() {
        return accountTypes;
    }

    public String getCityPackageId() {
        return cityPackageId;
    }

    public String getCityPackageName() {
        return cityPackageName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public ArrayList<String> getCountryIndex() {
        return countryIndex;
    }

    public void setAccountTypes(int[] accountTypes) {
        this.accountTypes = accountTypes;
    }

    public void setCityPackageId(String cityPackageId) {
        this.cityPackageId = cityPackageId;
    }

    public void setCityPackageName(String cityPackageName) {
        this.cityPackageName = cityPackageName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCountryIndex(ArrayList<String> countryIndex) {
        this.countryIndex = countryIndex;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements, for example [0, 1], instead of the array's
        // identity, and prints null for a null array.
        return "CityPackage{" +
                "cityPackageId='" + cityPackageId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", cityPackageName='" + cityPackageName + '\'' +
                ", countryIndex=" + countryIndex +
                ", accountTypes=" + Arrays.toString(accountTypes) +
                '}';
    }
}
