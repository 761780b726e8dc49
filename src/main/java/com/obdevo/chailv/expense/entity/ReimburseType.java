/*
 * Holds ten independent boolean flags, allowEnt through allowOther, each read and written only by
 * its own getter and setter, with no checks or links between them. Every flag starts false on a
 * new instance. Being Serializable, an instance can be put into a Bundle or an Intent extra.
 */
package com.obdevo.chailv.expense.entity;

import java.io.Serializable;

public class ReimburseType implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable after recompiling, as long as the
	 * field set stays compatible.
	 */
	private static final long serialVersionUID = -7703916328834607583L;
	private boolean allowEnt;
	private boolean allowStay;
	private boolean allowAir;
	private boolean allowTrain;
	private boolean allowLocal;
	private boolean allowCoach;
	private boolean allowCar;
	private boolean allowShip;
	private boolean allowSubsidy;
	private boolean allowOther;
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
	@Override
	public String toString() {
		return "ReimburseType [allowEnt=" + allowEnt + ", allowStay="
				+ allowStay + ", allowAir=" + allowAir + ", allowTrain="
				+ allowTrain + ", allowLocal=" + allowLocal + ", allowCoach="
				+ allowCoach + ", allowCar=" + allowCar + ", allowShip="
				+ allowShip + ", allowSubsidy=" + allowSubsidy + ", allowOther="
				+ allowOther + "]";
	}
	
}
