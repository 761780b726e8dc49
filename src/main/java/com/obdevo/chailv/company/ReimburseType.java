/*
 * Serializable set of ten yes/no flags, one per reimbursement category, each with a plain getter
 * and setter. Every flag starts true, so a freshly constructed instance permits every category
 * until a setter turns one off. The class holds no other logic; any rule that acts on these flags
 * lives with its callers.
 */
package com.obdevo.chailv.company;

import java.io.Serializable;

/**
 *Staff reimbursement items
 *
 */
public class ReimburseType implements Serializable {
    /**
     * Fixed so that serialized ReimburseType objects still deserialize after the class changes;
     * changing it breaks reading older serialized forms.
     */
    private static final long serialVersionUID = 7329026966500948174L;
    /**
     * All ten flags default to true, so a value absent from deserialized or hand-built data leaves
     * that category allowed.
     */
    private boolean allowEnt = true;    //招待餐费
    private boolean allowStay = true;   //Accommodation Expenses
    private boolean allowAir = true;    //Airfare
    private boolean allowTrain = true;  //Train Fare
    private boolean allowLocal = true;  //Local transport
    private boolean allowCoach = true;  //Coach Fare
    private boolean allowCar = true;    //Car Rental
    private boolean allowShip = true;   //Ship Fee
    private boolean allowSubsidy = true;//Travel allowance(津贴)
    private boolean allowOther = true;  //Other expenses(费用)

    public boolean isAllowEnt() {
        return allowEnt;
    }

    /**
     * Setters only store the flag; turning one category off leaves all the others unchanged.
     */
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
        // Plain assignment with no cross-check, so every combination of the ten flags is possible,
        // including all false.
        this.allowOther = allowOther;
    }
}
