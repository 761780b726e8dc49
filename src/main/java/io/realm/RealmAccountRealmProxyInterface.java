/*
 * Declares a matched get/set pair for each of 32 fields of one Realm model. Each realmGet$ name
 * has a realmSet$ counterpart taking the same type, so both halves must change together when a
 * field is added, renamed or retyped. Most fields are scalars; customerList is a RealmList of
 * RealmCustomer.
 */
package io.realm;

import com.obdevo.chailv.account.entity.RealmCustomer;

public interface RealmAccountRealmProxyInterface {
    /**
     * Getters are listed in the same field order that the setters repeat from realmSet$oid onward,
     * so comparing the two halves by position shows any missing counterpart.
     */
    public String realmGet$oid();
    public String realmGet$userId();
    public String realmGet$packageId();
    /**
     * The int, double, boolean and long fields use primitive types, so their getters can never
     * return null.
     */
    public int realmGet$accountsType();
    public double realmGet$accountsMoney();
    public double realmGet$localMoney();
    public String realmGet$currency();
    public String realmGet$accountsStartData();
    public String realmGet$accountsEndData();
    public String realmGet$accountsRemarks();
    public String realmGet$accountsDescription();
    public String realmGet$accountsId();
    public String realmGet$corpAccountsNum();
    public boolean realmGet$corpAccounts();
    public double realmGet$submitMoney();
    public String realmGet$auditInfo();
    public String realmGet$exceedReasonId();
    /**
     * This is the only field here whose type is neither a primitive nor a String.
     */
    public RealmList<RealmCustomer> realmGet$customerList();
    public String realmGet$subruleId();
    public String realmGet$subruleInfo();
    public String realmGet$financialDescription();
    public String realmGet$reimburseId();
    public double realmGet$accountsKilometres();
    public String realmGet$roadContent();
    public double realmGet$accountsSumMoney();
    public double realmGet$roadMoney();
    /**
     * accountsDate is a long, while accountsStartData, accountsEndData, createdAt and updatedAt
     * are Strings, so date-like values are not kept in one format.
     */
    public long realmGet$accountsDate();
    public String realmGet$staffId();
    public String realmGet$city();
    public String realmGet$companyId();
    public String realmGet$createdAt();
    public String realmGet$updatedAt();
    public void realmSet$oid(String value);
    public void realmSet$userId(String value);
    public void realmSet$packageId(String value);
    public void realmSet$accountsType(int value);
    public void realmSet$accountsMoney(double value);
    public void realmSet$localMoney(double value);
    public void realmSet$currency(String value);
    public void realmSet$accountsStartData(String value);
    public void realmSet$accountsEndData(String value);
    public void realmSet$accountsRemarks(String value);
    public void realmSet$accountsDescription(String value);
    public void realmSet$accountsId(String value);
    public void realmSet$corpAccountsNum(String value);
    public void realmSet$corpAccounts(boolean value);
    public void realmSet$submitMoney(double value);
    public void realmSet$auditInfo(String value);
    public void realmSet$exceedReasonId(String value);
    /**
     * Takes a whole RealmList, so customers are set as a list rather than one RealmCustomer at a
     * time.
     */
    public void realmSet$customerList(RealmList<RealmCustomer> value);
    public void realmSet$subruleId(String value);
    public void realmSet$subruleInfo(String value);
    public void realmSet$financialDescription(String value);
    public void realmSet$reimburseId(String value);
    public void realmSet$accountsKilometres(double value);
    public void realmSet$roadContent(String value);
    public void realmSet$accountsSumMoney(double value);
    public void realmSet$roadMoney(double value);
    public void realmSet$accountsDate(long value);
    public void realmSet$staffId(String value);
    public void realmSet$city(String value);
    public void realmSet$companyId(String value);
    public void realmSet$createdAt(String value);
    public void realmSet$updatedAt(String value);
}
