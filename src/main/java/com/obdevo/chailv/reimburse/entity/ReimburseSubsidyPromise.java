/*
 * Describes one subsidy period of a reimbursement: start and end texts, flags for what was
 * provided, and the owning reimburseId. The flags are boxed Boolean, so each can be null as well
 * as true or false, and callers that unbox them must handle null. Instances sort by startDate,
 * then by endDate, using plain string comparison.
 */
package com.obdevo.chailv.reimburse.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ReimburseSubsidyPromise implements Serializable,Comparable<ReimburseSubsidyPromise> {
    private String id; //	String 	Id
    private String startDate; //String 	开始时间
    private String endDate; //	String 	结束时间
    private Boolean offerMeal; //Boolean	是否供餐
    private Boolean offerCar; //Boolean	是否供车
    private Boolean offerAccommodation; //Boolean	是否供住宿
    private Boolean parentCompanyBussiness; //Boolean	是否驻外补助
    private String reimburseId; //	String 	报销申请单ID

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public Boolean getOfferAccommodation() {
        return offerAccommodation;
    }

    public Boolean getOfferCar() {
        return offerCar;
    }

    public Boolean getOfferMeal() {
        return offerMeal;
    }

    public Boolean getParentCompanyBussiness() {
        return parentCompanyBussiness;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOfferAccommodation(Boolean offerAccommodation) {
        this.offerAccommodation = offerAccommodation;
    }

    public void setOfferCar(Boolean offerCar) {
        this.offerCar = offerCar;
    }

    public void setOfferMeal(Boolean offerMeal) {
        this.offerMeal = offerMeal;
    }

    public void setParentCompanyBussiness(Boolean parentCompanyBussiness) {
        this.parentCompanyBussiness = parentCompanyBussiness;
    }

    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public int compareTo(@NonNull ReimburseSubsidyPromise another) {
        // Despite the @NonNull annotation, a null argument is handled here: this instance sorts
        // after it, returning 1.
        if (another == null) {
            return 1;
        } else if (getStartDate().equals(another.getStartDate())) {
            return getEndDate().compareTo(another.getEndDate());
        } else {
            return getStartDate().compareTo(another.getStartDate());
        }
    }
}
