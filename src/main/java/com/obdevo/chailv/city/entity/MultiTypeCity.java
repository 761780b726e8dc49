/*
 * Serializable value object that groups a section type code, a list of Serializable entries, a
 * located city name and an int state. It only stores and returns these values, and nothing here
 * checks that type is one of the TYPE_ constants.
 */
package com.obdevo.chailv.city.entity;

import java.io.Serializable;
import java.util.List;

public class MultiTypeCity implements Serializable {

    private static final long serialVersionUID = -6743864383005216491L;
    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_LOCATE = 2;
    public static final int TYPE_CITY = 3;
    public static final int TYPE_DEFAULT = -1;

    /**
     * Starts as -1, the same value as TYPE_DEFAULT, until setType is called.
     */
    private int type = -1;
    private List<Serializable> cities;
    private String locateCity;
    private int localState;

    public List<Serializable> getCities() {
        return cities;
    }

    public int getLocalState() {
        return localState;
    }

    public String getLocateCity() {
        return locateCity;
    }

    public int getType() {
        return type;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getCities.
     */
    public void setCities(List<Serializable> cities) {
        this.cities = cities;
    }

    public void setLocalState(int localState) {
        this.localState = localState;
    }

    public void setLocateCity(String locateCity) {
        this.locateCity = locateCity;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MultiTypeCity{" +
                "type=" + type +
                ", cities=" + cities +
                ", locateCity='" + locateCity + '\'' +
                ", localState=" + localState +
                '}';
    }
}
