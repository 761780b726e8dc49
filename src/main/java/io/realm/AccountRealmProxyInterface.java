/*
 * Declares realmGet$ and realmSet$ accessor pairs for the fields of one account record, so any
 * Realm-managed proxy can read and write each field through this interface. Every getter's return
 * type matches the parameter type of its setter. Identifiers and text are String values, amounts
 * are double, states and counts are int, and timestamps are long. The interface holds no other
 * behavior or state.
 */
package io.realm;

/**
 * Each field is declared as a getter followed by its setter, with the same name after the dollar
 * sign, so a new field needs both methods.
 */
public interface AccountRealmProxyInterface {
    public String realmGet$packageId();
    public void realmSet$packageId(String value);
    public String realmGet$subruleInfo();
    public void realmSet$subruleInfo(String value);
    public String realmGet$reimburseId();
    public void realmSet$reimburseId(String value);
    /**
     * The money fields, roadMoney, localMoney, accountsMoney and accountsSumMoney, are all double
     * and not a decimal type.
     */
    public double realmGet$roadMoney();
    public void realmSet$roadMoney(double value);
    public int realmGet$reimburseState();
    public void realmSet$reimburseState(int value);
    public int realmGet$accountsSqlState();
    public void realmSet$accountsSqlState(int value);
    public String realmGet$subruleId();
    public void realmSet$subruleId(String value);
    public String realmGet$roadContent();
    public void realmSet$roadContent(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$corpAccountsNum();
    public void realmSet$corpAccountsNum(String value);
    public int realmGet$accountsImageNum();
    public void realmSet$accountsImageNum(int value);
    /**
     * corpAccounts is the only boolean field, and corpAccountsNum is a separate String.
     */
    public boolean realmGet$corpAccounts();
    public void realmSet$corpAccounts(boolean value);
    public double realmGet$localMoney();
    public void realmSet$localMoney(double value);
    /**
     * daysNumber is a double, so it can hold a fractional number of days.
     */
    public double realmGet$daysNumber();
    public void realmSet$daysNumber(double value);
    public double realmGet$accountsKilometres();
    public void realmSet$accountsKilometres(double value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$accountsRemarks();
    public void realmSet$accountsRemarks(String value);
    public String realmGet$staffId();
    public void realmSet$staffId(String value);
    public String realmGet$companyId();
    public void realmSet$companyId(String value);
    /**
     * accountsEndData and accountsStartData are Strings, while accountsDate, accountsCreateDate
     * and accountsUpdateDate are longs.
     */
    public String realmGet$accountsEndData();
    public void realmSet$accountsEndData(String value);
    public String realmGet$oid();
    public void realmSet$oid(String value);
    public double realmGet$accountsMoney();
    public void realmSet$accountsMoney(double value);
    public String realmGet$accountsStartData();
    public void realmSet$accountsStartData(String value);
    public String realmGet$accountsSMSC();
    public void realmSet$accountsSMSC(String value);
    public String realmGet$auditInfo();
    public void realmSet$auditInfo(String value);
    public long realmGet$accountsUpdateDate();
    public void realmSet$accountsUpdateDate(long value);
    public int realmGet$accountsType();
    public void realmSet$accountsType(int value);
    public String realmGet$accountsId();
    public void realmSet$accountsId(String value);
    public String realmGet$accountsDescription();
    public void realmSet$accountsDescription(String value);
    public double realmGet$accountsSumMoney();
    public void realmSet$accountsSumMoney(double value);
    public String realmGet$accountCreateTime();
    public void realmSet$accountCreateTime(String value);
    public long realmGet$accountsDate();
    public void realmSet$accountsDate(long value);
    public long realmGet$accountsCreateDate();
    public void realmSet$accountsCreateDate(long value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
}
