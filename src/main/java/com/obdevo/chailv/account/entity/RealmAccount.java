/*
 * Holds one account (bill) record for storage through io.realm types, with ids, money and tax
 * amounts, date strings, finance adjustment details and a list of RealmCustomer entries. Each
 * public getter or setter not prefixed realm only forwards to a matching realmGet$ or realmSet$
 * method, and in this class those read or write the private field directly. Keeping every access
 * on that path lets a class that overrides the realmGet$ and realmSet$ pairs redirect all reads
 * and writes. The constructor runs its instanceof m step first and then seeds defaults. equals and
 * hashCode take identity from accountsId when it is non-empty and from accountDate otherwise.
 */
package com.obdevo.chailv.account.entity;

import android.text.TextUtils;

import io.realm.d0;
import io.realm.h0;
import io.realm.internal.m;
import io.realm.w;

public class RealmAccount extends h0 implements w {

    /**
     * Starts as "CNY" only because the constructor writes it; a later setCurrency(null) replaces
     * it with null and nothing restores the default.
     */
    private String currency; //数据库设定的默认值为 CNY
    /**
     * Stays null until setCustomerList or realmSet$customerList assigns a list; the constructor
     * creates none, so callers of getCustomerList must handle null.
     */
    private d0<RealmCustomer> customerList;
    private String staffId;
    private String subruleId;
    private String subruleInfo;
    private double alteration;
    private String auditInfo;
    private String invoiceId;//发票ID
    private String invoiceIdV2;//发票ID
    private String reimburseId;
    private String packageId;
    private String exceedReasonId;
    private String financAdjustor;        //单个账单调整人
    private String financAdjustTime;        //单个账单调整时间
    /**
     * Explicitly written as false by the constructor, the same value a primitive boolean already
     * starts with.
     */
    private boolean financialAdjusted;//单个账单调整
    private String financialDescription;//调整原因
    private double financialMoney;
    private String corpAccountsNum;
    private double taxRate;
    /**
     * Boxed, so it can be null, unlike corpAccounts; getServiceAccount hands that null back as is,
     * and unboxing it into a boolean throws NullPointerException.
     */
    private Boolean serviceAccount;
    private String depthPath;
    private String departDepthPath;
    private double localMoney;
    private double preTaxTotal;// 含税合计
    private double flightTax; // 机场税
    private double flightOilTax; // 燃油税

    /**
     * accountDate is the identity used by equals and hashCode when accountsId is empty, so
     * changing it while the object is in a HashSet or is a HashMap key leaves the entry in its old
     * bucket.
     */
    public void setAccountDate(String accountDate) {
        realmSet$accountDate(accountDate);
    }

    public String getAccountDate() {
        return realmGet$accountDate();
    }

    /**
     * Declared apart from the other fields but reached the same way, only through
     * realmGet$accountDate and realmSet$accountDate.
     */
    private String accountDate;

    public void setAccountsDescription(String accountsDescription) {
        realmSet$accountsDescription(accountsDescription);
    }

    public String getAccountsDescription() {
        return realmGet$accountsDescription();
    }

    public void setAccountsEndData(String accountsEndData) {
        realmSet$accountsEndData(accountsEndData);
    }

    public String getAccountsEndData() {
        return realmGet$accountsEndData();
    }

    /**
     * accountsId is the main identity for equals and hashCode; TextUtils.isEmpty treats "" the
     * same as null, so an empty id makes both fall back to accountDate.
     */
    public void setAccountsId(String accountsId) {
        realmSet$accountsId(accountsId);
    }

    public String getAccountsId() {
        return realmGet$accountsId();
    }

    public void setAccountsKilometres(double accountsKilometres) {
        realmSet$accountsKilometres(accountsKilometres);
    }

    public double getAccountsKilometres() {
        return realmGet$accountsKilometres();
    }

    public void setAccountsMoney(double accountsMoney) {
        realmSet$accountsMoney(accountsMoney);
    }

    public double getAccountsMoney() {
        return realmGet$accountsMoney();
    }

    public void setAccountsRemarks(String accountsRemarks) {
        realmSet$accountsRemarks(accountsRemarks);
    }

    public String getAccountsRemarks() {
        return realmGet$accountsRemarks();
    }

    public void setAccountsStartData(String accountsStartData) {
        realmSet$accountsStartData(accountsStartData);
    }

    public String getAccountsStartData() {
        return realmGet$accountsStartData();
    }

    public void setAccountsSumMoney(double accountsSumMoney) {
        realmSet$accountsSumMoney(accountsSumMoney);
    }

    public double getAccountsSumMoney() {
        return realmGet$accountsSumMoney();
    }

    /**
     * A primitive int, so it reads 0 until set; the shown code gives no meaning to particular
     * values.
     */
    public void setAccountsType(int accountsType) {
        realmSet$accountsType(accountsType);
    }

    public int getAccountsType() {
        return realmGet$accountsType();
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    public String getCity() {
        return realmGet$city();
    }

    public void setCompanyId(String companyId) {
        realmSet$companyId(companyId);
    }

    public String getCompanyId() {
        return realmGet$companyId();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    /**
     * Overwrites the "CNY" stored by the constructor, including with null.
     */
    public void setCurrency(String currency) {
        realmSet$currency(currency);
    }

    public String getCurrency() {
        return realmGet$currency();
    }

    public void setDepthPath(String depthPath) {
        realmSet$depthPath(depthPath);
    }

    public String getDepthPath() {
        return realmGet$depthPath();
    }

    public void setFinancialDescription(String financialDescription) {
        realmSet$financialDescription(financialDescription);
    }

    public String getFinancialDescription() {
        return realmGet$financialDescription();
    }

    public void setNetPrice(double netPrice) {
        realmSet$netPrice(netPrice);
    }

    public double getNetPrice() {
        return realmGet$netPrice();
    }

    public void setOid(String oid) {
        realmSet$oid(oid);
    }

    public String getOid() {
        return realmGet$oid();
    }

    public void setOtherPrice(double otherPrice) {
        realmSet$otherPrice(otherPrice);
    }

    public double getOtherPrice() {
        return realmGet$otherPrice();
    }

    public void setRefund(double refund) {
        realmSet$refund(refund);
    }

    public double getRefund() {
        return realmGet$refund();
    }

    public void setSubmitMoney(double submitMoney) {
        realmSet$submitMoney(submitMoney);
    }

    public double getSubmitMoney() {
        return realmGet$submitMoney();
    }

    public void setTax(double tax) {
        realmSet$tax(tax);
    }

    public double getTax() {
        return realmGet$tax();
    }

    /**
     * Accepts null, which getTaxDeduct returns unchanged; auto-unboxing that result into a boolean
     * throws NullPointerException.
     */
    public void setTaxDeduct(Boolean taxDeduct) {
        realmSet$taxDeduct(taxDeduct);
    }

    public Boolean getTaxDeduct() {
        return realmGet$taxDeduct();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setStaffId(String staffId) {
        realmSet$staffId(staffId);
    }

    public String getStaffId() {
        return realmGet$staffId();
    }

    public String getSubruleId() {
        return realmGet$subruleId();
    }

    public String getSubruleInfo() {
        return realmGet$subruleInfo();
    }

    public void setSubruleId(String subruleId) {
        realmSet$subruleId(subruleId);
    }

    public void setSubruleInfo(String subruleInfo) {
        realmSet$subruleInfo(subruleInfo);
    }

    public double getAlteration() {
        return realmGet$alteration();
    }

    public Boolean getServiceAccount() {
        return realmGet$serviceAccount();
    }

    public void setAlteration(double alteration) {
        realmSet$alteration(alteration);
    }

    public void setServiceAccount(Boolean serviceAccount) {
        realmSet$serviceAccount(serviceAccount);
    }

    public String getAuditInfo() {
        return realmGet$auditInfo();
    }

    public void setAuditInfo(String auditInfo) {
        realmSet$auditInfo(auditInfo);
    }

    public String getInvoiceId() {
        return realmGet$invoiceId();
    }

    public void setInvoiceId(String invoiceId) {
        realmSet$invoiceId(invoiceId);
    }

    public String getInvoiceIdV2() {
        return realmGet$invoiceIdV2();
    }

    /**
     * Although the parameter is named invoiceId, the value is stored in invoiceIdV2, a field
     * separate from the one setInvoiceId writes.
     */
    public void setInvoiceIdV2(String invoiceId) {
        realmSet$invoiceIdV2(invoiceId);
    }

    /**
     * In this class the field itself is returned, so adding to or removing from the result changes
     * this record's list; it is null until a list is set.
     */
    public d0<RealmCustomer> getCustomerList() {
        return realmGet$customerList();
    }

    public void setCustomerList(d0<RealmCustomer> customerList) {
        realmSet$customerList(customerList);
    }

    /**
     * A primitive boolean, so it reads false both before any set and after setCorpAccounts(false);
     * corpAccountsNum is stored independently and is not cleared by this flag.
     */
    public boolean isCorpAccounts() {
        return realmGet$corpAccounts();
    }

    public void setCorpAccounts(boolean corpAccounts) {
        realmSet$corpAccounts(corpAccounts);
    }

    public String getCorpAccountsNum() {
        return realmGet$corpAccountsNum();
    }

    public void setCorpAccountsNum(String corpAccountsNum) {
        realmSet$corpAccountsNum(corpAccountsNum);
    }

    public double getRoadMoney() {
        return realmGet$roadMoney();
    }

    public void setRoadMoney(double roadMoney) {
        realmSet$roadMoney(roadMoney);
    }

    public String getRoadContent() {
        return realmGet$roadContent();
    }

    public void setRoadContent(String roadContent) {
        realmSet$roadContent(roadContent);
    }

    public String getExceedReasonId() {
        return realmGet$exceedReasonId();
    }

    public void setExceedReasonId(String exceedReasonId) {
        realmSet$exceedReasonId(exceedReasonId);
    }

    /**
     * Defaults are written through the realmSet$ methods only after the instanceof m step, so a
     * class overriding those methods receives them; currency becomes "CNY" and the three finance
     * fields get values equal to the Java defaults.
     */
    public RealmAccount() {
        // Realm proxy instances need their internal state set up first
        if (this instanceof m) {
            ((m) this).a();
        }
        realmSet$currency("CNY");
        realmSet$financialAdjusted(false);
        realmSet$financialMoney(0.0);
        realmSet$taxRate(0.0);
    }

    public void setFinancAdjustor(String financAdjustor) {
        realmSet$financAdjustor(financAdjustor);
    }

    public String getFinancAdjustor() {
        return realmGet$financAdjustor();
    }

    /**
     * The parameter, though named financAdjustor, is stored as financAdjustTime, not in the
     * financAdjustor field.
     */
    public void setFinancAdjustTime(String financAdjustor) {
        realmSet$financAdjustTime(financAdjustor);
    }

    public String getFinancAdjustTime() {
        return realmGet$financAdjustTime();
    }

    public boolean isFinancialAdjusted() {
        return realmGet$financialAdjusted();
    }

    public void setFinancialAdjusted(boolean financialAdjusted) {
        realmSet$financialAdjusted(financialAdjusted);
    }

    public String getPackageId() {
        return realmGet$packageId();
    }

    public void setPackageId(String packageId) {
        realmSet$packageId(packageId);
    }

    public String getReimburseId() {
        return realmGet$reimburseId();
    }

    public void setReimburseId(String reimburseId) {
        realmSet$reimburseId(reimburseId);
    }

    public void setFinancialMoney(double financialMoney) {
        realmSet$financialMoney(financialMoney);
    }

    public double getFinancialMoney() {
        return realmGet$financialMoney();
    }

    public double getTaxRate() {
        return realmGet$taxRate();
    }

    public void setTaxRate(double taxRate) {
        realmSet$taxRate(taxRate);
    }


    public String getDepartDepthPath() {
        return realmGet$departDepthPath();
    }

    public void setDepartDepthPath(String departDepthPath) {
        realmSet$departDepthPath(departDepthPath);
    }

    /**
     * Backed by the service field declared further down, next to its realmGet$ and realmSet$ pair.
     */
    public double getService() {
        return realmGet$service();
    }

    public void setService(double service) {
        realmSet$service(service);
    }

    public void setFlightTax(double flightTax) {
        realmSet$flightTax(flightTax);
    }

    public double getFlightTax() {
        return realmGet$flightTax();
    }

    public void setFlightOilTax(double flightOilTax) {
        realmSet$flightOilTax(flightOilTax);
    }

    public double getFlightOilTax() {
        return realmGet$flightOilTax();
    }

    public double getLocalMoney() {
        return realmGet$localMoney();
    }

    public void setLocalMoney(double localMoney) {
        realmSet$localMoney(localMoney);
    }

    public double getPreTaxTotal() {
        return realmGet$preTaxTotal();
    }

    public void setPreTaxTotal(double preTaxTotal) {
        realmSet$preTaxTotal(preTaxTotal);
    }

    /**
     * Hashes accountsId when it is non-empty and otherwise hashes accountDate. When accountsId is
     * empty or null and accountDate is null, the hash is 0. Example: id "A1" hashes as
     * "A1".hashCode(). A record with no id and date "2020-01-01" hashes as that date string.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(realmGet$accountsId()))
            return realmGet$accountsId().hashCode();
        else
            return realmGet$accountDate() == null ? 0 : realmGet$accountDate().hashCode();
    }

    /**
     * Only Account arguments are compared field by field: when both ids are non-empty, the ids
     * decide, ignoring case; when both are empty or null, equal non-null accountDate strings
     * decide; when exactly one side has an id, the result is false. Example: "ab1" against "AB1"
     * gives true, "ab1" against "" gives false, and two records without ids but with the same date
     * string d1 are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Account) {
            // Starts false so the mixed case, one id present and one missing, passes both branches
            // untouched and returns false.
            Boolean isEquals = false;
            if (!TextUtils.isEmpty(realmGet$accountsId()) && !TextUtils.isEmpty(((Account) obj).getAccountsId())) {
                isEquals = realmGet$accountsId().equalsIgnoreCase(((Account) obj).getAccountsId());
            } else if (TextUtils.isEmpty(realmGet$accountsId()) && TextUtils.isEmpty(((Account) obj).getAccountsId())) {
                // A null accountDate on this side gives false even when the other date is null
                // too, so two records with neither id nor date never match here.
                isEquals = realmGet$accountDate() != null && realmGet$accountDate().equals(((Account) obj).getAccountDate());
            }
            return isEquals;
        } else {
            // Any argument that is not an Account is judged by the equals of the superclass h0.
            return super.equals(obj);
        }
    }

    /**
     * Each realmGet$ and realmSet$ method from here to the end of the class reads or assigns one
     * private field and nothing else.
     */
    @Override
    public String realmGet$accountDate() {
        return accountDate;
    }

    @Override
    public void realmSet$accountDate(String v) {
        accountDate = v;
    }

    /**
     * Remaining stored fields: strings start null, doubles 0.0, accountsType 0 and corpAccounts
     * false, because the constructor seeds only currency and the finance fields.
     */
    private String accountsDescription;
    private String accountsEndData;
    private String accountsId;
    private double accountsKilometres;
    private double accountsMoney;
    private String accountsRemarks;
    private String accountsStartData;
    private double accountsSumMoney;
    private int accountsType;
    private String city;
    private String companyId;
    private String createdAt;
    private double netPrice;
    private String oid;
    private double otherPrice;
    private double refund;
    private double submitMoney;
    private double tax;
    private Boolean taxDeduct;
    private String updatedAt;
    private String userId;
    private boolean corpAccounts;
    private double roadMoney;
    private String roadContent;


    @Override
    public String realmGet$accountsDescription() {
        return accountsDescription;
    }

    @Override
    public void realmSet$accountsDescription(String v) {
        accountsDescription = v;
    }

    @Override
    public String realmGet$accountsEndData() {
        return accountsEndData;
    }

    @Override
    public void realmSet$accountsEndData(String v) {
        accountsEndData = v;
    }

    /**
     * hashCode and equals call this method directly rather than getAccountsId.
     */
    @Override
    public String realmGet$accountsId() {
        return accountsId;
    }

    @Override
    public void realmSet$accountsId(String v) {
        accountsId = v;
    }

    @Override
    public double realmGet$accountsKilometres() {
        return accountsKilometres;
    }

    @Override
    public void realmSet$accountsKilometres(double v) {
        accountsKilometres = v;
    }

    @Override
    public double realmGet$accountsMoney() {
        return accountsMoney;
    }

    @Override
    public void realmSet$accountsMoney(double v) {
        accountsMoney = v;
    }

    @Override
    public String realmGet$accountsRemarks() {
        return accountsRemarks;
    }

    @Override
    public void realmSet$accountsRemarks(String v) {
        accountsRemarks = v;
    }

    @Override
    public String realmGet$accountsStartData() {
        return accountsStartData;
    }

    @Override
    public void realmSet$accountsStartData(String v) {
        accountsStartData = v;
    }

    @Override
    public double realmGet$accountsSumMoney() {
        return accountsSumMoney;
    }

    @Override
    public void realmSet$accountsSumMoney(double v) {
        accountsSumMoney = v;
    }

    @Override
    public int realmGet$accountsType() {
        return accountsType;
    }

    @Override
    public void realmSet$accountsType(int v) {
        accountsType = v;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public void realmSet$city(String v) {
        city = v;
    }

    @Override
    public String realmGet$companyId() {
        return companyId;
    }

    @Override
    public void realmSet$companyId(String v) {
        companyId = v;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public void realmSet$createdAt(String v) {
        createdAt = v;
    }

    /**
     * Returns "CNY" on a freshly built object, since the constructor stores that through
     * realmSet$currency.
     */
    @Override
    public String realmGet$currency() {
        return currency;
    }

    @Override
    public void realmSet$currency(String v) {
        currency = v;
    }

    @Override
    public String realmGet$depthPath() {
        return depthPath;
    }

    @Override
    public void realmSet$depthPath(String v) {
        depthPath = v;
    }

    @Override
    public double realmGet$netPrice() {
        return netPrice;
    }

    @Override
    public void realmSet$netPrice(double v) {
        netPrice = v;
    }

    @Override
    public String realmGet$oid() {
        return oid;
    }

    @Override
    public void realmSet$oid(String v) {
        oid = v;
    }

    @Override
    public double realmGet$otherPrice() {
        return otherPrice;
    }

    @Override
    public void realmSet$otherPrice(double v) {
        otherPrice = v;
    }

    @Override
    public double realmGet$refund() {
        return refund;
    }

    @Override
    public void realmSet$refund(double v) {
        refund = v;
    }

    @Override
    public double realmGet$submitMoney() {
        return submitMoney;
    }

    @Override
    public void realmSet$submitMoney(double v) {
        submitMoney = v;
    }

    @Override
    public double realmGet$tax() {
        return tax;
    }

    @Override
    public void realmSet$tax(double v) {
        tax = v;
    }

    @Override
    public Boolean realmGet$taxDeduct() {
        return taxDeduct;
    }

    @Override
    public void realmSet$taxDeduct(Boolean v) {
        taxDeduct = v;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$updatedAt(String v) {
        updatedAt = v;
    }

    /**
     * Its matching getter, realmGet$userId, sits further down; the pair still shares the single
     * userId field.
     */
    @Override
    public void realmSet$userId(String v) {
        userId = v;
    }

    @Override
    public double realmGet$alteration() {
        return alteration;
    }

    @Override
    public void realmSet$alteration(double v) {
        alteration = v;
    }

    @Override
    public Boolean realmGet$serviceAccount() {
        return serviceAccount;
    }

    @Override
    public void realmSet$serviceAccount(Boolean v) {
        serviceAccount = v;
    }

    @Override
    public String realmGet$auditInfo() {
        return auditInfo;
    }

    @Override
    public void realmSet$auditInfo(String v) {
        auditInfo = v;
    }

    @Override
    public String realmGet$invoiceId() {
        return invoiceId;
    }

    @Override
    public void realmSet$invoiceId(String v) {
        invoiceId = v;
    }

    @Override
    public String realmGet$invoiceIdV2() {
        return invoiceIdV2;
    }

    @Override
    public void realmSet$invoiceIdV2(String v) {
        invoiceIdV2 = v;
    }

    /**
     * Declared with the raw d0 type, so getCustomerList returning it as d0<RealmCustomer> is an
     * unchecked conversion; nothing here checks element types.
     */
    @Override
    public d0 realmGet$customerList() {
        return customerList;
    }

    /**
     * setCustomerList passes its d0<RealmCustomer> here, but the raw parameter also accepts a list
     * of any element type from direct callers.
     */
    @Override
    public void realmSet$customerList(d0 v) {
        customerList = v;
    }

    @Override
    public String realmGet$subruleId() {
        return subruleId;
    }

    @Override
    public String realmGet$subruleInfo() {
        return subruleInfo;
    }

    @Override
    public void realmSet$subruleId(String v) {
        subruleId = v;
    }

    @Override
    public void realmSet$subruleInfo(String v) {
        subruleInfo = v;
    }

    @Override
    public boolean realmGet$corpAccounts() {
        return corpAccounts;
    }

    @Override
    public void realmSet$corpAccounts(boolean v) {
        corpAccounts = v;
    }

    @Override
    public String realmGet$corpAccountsNum() {
        return corpAccountsNum;
    }

    @Override
    public void realmSet$corpAccountsNum(String v) {
        corpAccountsNum = v;
    }

    @Override
    public String realmGet$staffId() {
        return staffId;
    }

    @Override
    public void realmSet$staffId(String v) {
        staffId = v;
    }

    @Override
    public double realmGet$roadMoney() {
        return roadMoney;
    }

    @Override
    public void realmSet$roadMoney(double v) {
        roadMoney = v;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$roadContent() {
        return roadContent;
    }

    @Override
    public void realmSet$roadContent(String v) {
        roadContent = v;
    }

    @Override
    public String realmGet$exceedReasonId() {
        return exceedReasonId;
    }

    @Override
    public void realmSet$exceedReasonId(String v) {
        exceedReasonId = v;
    }

    @Override
    public String realmGet$financAdjustor() {
        return financAdjustor;
    }

    @Override
    public void realmSet$financAdjustor(String v) {
        financAdjustor = v;
    }

    @Override
    public String realmGet$financAdjustTime() {
        return financAdjustTime;
    }

    @Override
    public void realmSet$financAdjustTime(String v) {
        financAdjustTime = v;
    }

    @Override
    public boolean realmGet$financialAdjusted() {
        return financialAdjusted;
    }

    /**
     * Called by the constructor with false before any code outside the constructor can run.
     */
    @Override
    public void realmSet$financialAdjusted(boolean v) {
        financialAdjusted = v;
    }

    @Override
    public String realmGet$packageId() {
        return packageId;
    }

    @Override
    public void realmSet$packageId(String v) {
        packageId = v;
    }

    @Override
    public String realmGet$reimburseId() {
        return reimburseId;
    }

    @Override
    public void realmSet$reimburseId(String v) {
        reimburseId = v;
    }

    @Override
    public String realmGet$financialDescription() {
        return financialDescription;
    }

    @Override
    public void realmSet$financialDescription(String v) {
        financialDescription = v;
    }

    @Override
    public double realmGet$financialMoney() {
        return financialMoney;
    }

    /**
     * Called by the constructor with 0.0; afterwards it holds whatever amount setFinancialMoney
     * last stored.
     */
    @Override
    public void realmSet$financialMoney(double v) {
        financialMoney = v;
    }

    @Override
    public double realmGet$taxRate() {
        return taxRate;
    }

    /**
     * Stored exactly as given; nothing here ties it to tax, netPrice or preTaxTotal, so callers
     * keep those values consistent themselves.
     */
    @Override
    public void realmSet$taxRate(double v) {
        taxRate = v;
    }

    /**
     * Declared beside its accessors rather than with the other fields; getService and setService
     * reach it only through this pair.
     */
    private double service;

    @Override
    public double realmGet$service() {
        return service;
    }

    @Override
    public void realmSet$service(double v) {
        service = v;
    }

    @Override
    public String realmGet$departDepthPath() {
        return departDepthPath;
    }

    @Override
    public void realmSet$departDepthPath(String v) {
        departDepthPath = v;
    }

    @Override
    public double realmGet$localMoney() {
        return localMoney;
    }

    @Override
    public void realmSet$localMoney(double v) {
        localMoney = v;
    }

    /**
     * Only a stored value; this class never computes it from tax, netPrice or any other amount.
     */
    @Override
    public double realmGet$preTaxTotal() {
        return preTaxTotal;
    }

    @Override
    public void realmSet$preTaxTotal(double v) {
        preTaxTotal = v;
    }

    @Override
    public double realmGet$flightTax() {
        return flightTax;
    }

    @Override
    public void realmSet$flightTax(double v) {
        flightTax = v;
    }

    /**
     * Kept apart from tax and flightTax; no method in this class adds any of them into another
     * amount.
     */
    @Override
    public double realmGet$flightOilTax() {
        return flightOilTax;
    }

    @Override
    public void realmSet$flightOilTax(double v) {
        flightOilTax = v;
    }
}
