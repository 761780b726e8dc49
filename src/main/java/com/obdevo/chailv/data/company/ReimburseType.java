/*
 * Serializable set of ten allow flags, one per expense category, attached to a Company. Every flag
 * defaults to true, so a fresh object permits all categories until a setter or parsing turns one
 * off.
 */
package com.obdevo.chailv.data.company;

import java.io.Serializable;

public class ReimburseType implements Serializable {
    /**
     * A fixed version id lets stored objects deserialize after compatible changes.
     */
    private static final long serialVersionUID = 7329026966500948174L;

    /**
     * The defaults are field initializers. Gson runs the default constructor first, so a key
     * missing from the JSON leaves its flag true. Java deserialization of this Serializable class
     * restores the stored value instead.
     */
    private boolean allowEnt = true;

    private boolean allowStay = true;

    private boolean allowAir = true;

    private boolean allowTrain = true;

    private boolean allowLocal = true;

    private boolean allowCoach = true;

    private boolean allowCar = true;

    private boolean allowShip = true;

    private boolean allowSubsidy = true;

    private boolean allowOther = true;

    public boolean isAllowEnt() {
        return allowEnt;
    }

    public void setAllowEnt(boolean allowEnt) {
        this.allowEnt = allowEnt;
    }

    public boolean isAllowStay() {
        return allowStay;
    }

    public void setAllowStay(boolean allowStay) {
        this.allowStay = allowStay;
    }

    public boolean isAllowAir() {
        return allowAir;
    }

    public void setAllowAir(boolean allowAir) {
        this.allowAir = allowAir;
    }

    public boolean isAllowTrain() {
        return allowTrain;
    }

    public void setAllowTrain(boolean allowTrain) {
        this.allowTrain = allowTrain;
    }

    public boolean isAllowLocal() {
        return allowLocal;
    }

    public void setAllowLocal(boolean allowLocal) {
        this.allowLocal = allowLocal;
    }

    public boolean isAllowCoach() {
        return allowCoach;
    }

    public void setAllowCoach(boolean allowCoach) {
        this.allowCoach = allowCoach;
    }

    public boolean isAllowCar() {
        return allowCar;
    }

    public void setAllowCar(boolean allowCar) {
        this.allowCar = allowCar;
    }

    public boolean isAllowShip() {
        return allowShip;
    }

    public void setAllowShip(boolean allowShip) {
        this.allowShip = allowShip;
    }

    public boolean isAllowSubsidy() {
        return allowSubsidy;
    }

    public void setAllowSubsidy(boolean allowSubsidy) {
        this.allowSubsidy = allowSubsidy;
    }

    public boolean isAllowOther() {
        return allowOther;
    }

    public void setAllowOther(boolean allowOther) {
        this.allowOther = allowOther;
    }
}
