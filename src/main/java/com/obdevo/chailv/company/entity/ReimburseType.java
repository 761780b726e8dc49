/*
 * Holds ten on/off switches for the expense kinds a company lets staff claim, such as flights,
 * trains, hotels, car hire and subsidies. Every switch starts true, so an instance created without
 * data allows every kind. Each getter and setter touches exactly one switch, and no method looks
 * at more than one.
 */
package com.obdevo.chailv.company.entity;

import java.io.Serializable;

/**
 * 显示的报销类型
 */
public class ReimburseType implements Serializable {

    /**
     * Fixed so that data serialized before a compatible field change can still be read back.
     */
    private static final long serialVersionUID = 7329026966500948174L;
    /**
     * true
     * 允许报销会务费
     */
    private boolean allowEnt = true;
    /**
     * true
     * 允许报酒店费
     */
    private boolean allowStay = true;
    /**
     * true
     * 允许报销飞机费用
     */
    private boolean allowAir = true;
    /**
     * true
     * 是否允许火车票费用报销
     */
    private boolean allowTrain = true;
    /**
     * true
     * 允许报销公里数差旅
     */
    private boolean allowLocal = true;
    /**
     * true
     * 允许报销汽车票费用
     */
    private boolean allowCoach = true;
    /**
     * true
     * 允许报销租车费用
     */
    private boolean allowCar = true;
    /**
     * true
     * 允许报销船票费用
     */
    private boolean allowShip = true;
    /**
     * true
     * 允许报销差补费用
     */
    private boolean allowSubsidy = true;
    /**
     * true
     * 允许报销其它费用
     */
    private boolean allowOther = true;

    /**
     * Each getter returns its stored switch; a caller that needs at least one enabled type, as the
     * field notes require, has to test all ten itself.
     */
    public boolean isAllowAir() {
        return allowAir;
    }

    public boolean isAllowCar() {
        return allowCar;
    }

    public boolean isAllowCoach() {
        return allowCoach;
    }

    public boolean isAllowEnt() {
        return allowEnt;
    }

    public boolean isAllowLocal() {
        return allowLocal;
    }

    public boolean isAllowOther() {
        return allowOther;
    }

    public boolean isAllowShip() {
        return allowShip;
    }

    public boolean isAllowStay() {
        return allowStay;
    }

    public boolean isAllowSubsidy() {
        return allowSubsidy;
    }

    public boolean isAllowTrain() {
        return allowTrain;
    }

    /**
     * Each setter writes its switch with no cross-check, so turning all ten off is possible
     * through these methods.
     */
    public void setAllowAir(boolean allowAir) {
        this.allowAir = allowAir;
    }

    public void setAllowCar(boolean allowCar) {
        this.allowCar = allowCar;
    }

    public void setAllowCoach(boolean allowCoach) {
        this.allowCoach = allowCoach;
    }

    public void setAllowEnt(boolean allowEnt) {
        this.allowEnt = allowEnt;
    }

    public void setAllowLocal(boolean allowLocal) {
        this.allowLocal = allowLocal;
    }

    public void setAllowOther(boolean allowOther) {
        this.allowOther = allowOther;
    }

    public void setAllowShip(boolean allowShip) {
        this.allowShip = allowShip;
    }

    public void setAllowStay(boolean allowStay) {
        this.allowStay = allowStay;
    }

    public void setAllowSubsidy(boolean allowSubsidy) {
        this.allowSubsidy = allowSubsidy;
    }

    public void setAllowTrain(boolean allowTrain) {
        this.allowTrain = allowTrain;
    }
}
