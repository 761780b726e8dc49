/*
 * Stores one entry of an account's customer list: a staff id, an exception flag and a linked
 * RealmTraveller. The public accessors forward to realmGet$ and realmSet$ pairs, which in this
 * class read or write the private fields directly.
 */
package com.obdevo.chailv.account.entity;

import io.realm.RealmCustomerRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RealmCustomer extends RealmObject implements RealmCustomerRealmProxyInterface {

    private String staffId;
    private boolean exception;
    /**
     * Null until setTraveller assigns one, as is staffId; exception reads false until set.
     */
    private RealmTraveller traveller;

    /**
     * Sets no defaults, so every field keeps its Java default after construction.
     */
    public RealmCustomer() {
        // Realm proxy instances need their internal state set up first
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setStaffId(String staffId) {
        realmSet$staffId(staffId);
    }

    public String getStaffId() {
        return realmGet$staffId();
    }

    public void setTraveller(RealmTraveller traveller) {
        realmSet$traveller(traveller);
    }

    public RealmTraveller getTraveller() {
        return realmGet$traveller();
    }

    public void setException(boolean aException) {
        realmSet$exception(aException);
    }

    public boolean isException() {
        return realmGet$exception();
    }

    @Override
    public boolean realmGet$exception() {
        return exception;
    }

    @Override
    public void realmSet$exception(boolean aException) {
        exception = aException;
    }

    @Override
    public String realmGet$staffId() {
        return staffId;
    }

    @Override
    public void realmSet$staffId(String aStaffId) {
        staffId = aStaffId;
    }

    @Override
    public RealmTraveller realmGet$traveller() {
        return traveller;
    }

    @Override
    public void realmSet$traveller(RealmTraveller aTraveller) {
        traveller = aTraveller;
    }

}
