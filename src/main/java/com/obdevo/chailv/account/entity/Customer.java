/*
 * Links a fellow traveller on an Account to a staff id, a Traveller and a flag for an abnormal
 * amount.
 */
package com.obdevo.chailv.account.entity;

import android.text.TextUtils;

import com.obdevo.chailv.applyFor.entity.Traveller;

import java.io.Serializable;

public class Customer implements Serializable {

    private static final long serialVersionUID = 752433291161764170L;

    private String staffId;
    private boolean exception;//金额是否异常
    private Traveller traveller;

    public String getStaffId() {
        return staffId;
    }

    public Traveller getTraveller() {
        return traveller;
    }

    /**
     * When exception is true the hash uses traveller.getTravellerId(), so traveller and its id
     * must be non-null; otherwise it uses staffId, or a fixed constant when staffId is null or
     * empty. Changing either field while the object sits in a hash set changes its bucket. Because
     * equals is not overridden, equality stays by reference.
     */
    @Override
    public int hashCode() {
        if (exception) {
            return traveller.getTravellerId().hashCode();
        } else {
            return !TextUtils.isEmpty(staffId) ? staffId.hashCode() : 3526476;
        }
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setTraveller(Traveller traveller) {
        this.traveller = traveller;
    }
}
