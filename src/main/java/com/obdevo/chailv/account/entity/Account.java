/*
 * Holds one expense record as a mutable, Serializable bean: dates, amounts in up to three
 * currencies with two exchange rates, tax and invoice data, flight-ticket price parts, card
 * details, fellow travellers, attachments and a local sync state. The getters and setters store
 * and return values as given, with no validation and no derived totals. Identity comes from equals
 * and hashCode working as a pair. A non-empty accountsId decides, compared and hashed without
 * regard to case. Only when both sides lack an id does the accountDate string decide. toString
 * renders most fields on one line for logging.
 */
package com.obdevo.chailv.account.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obdevo.chailv.reimburse.entity.FileRepertory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description: 账户类
 */
public class Account implements Serializable {

    /**
     * Fixed so that Java serialization keeps reading streams of this class while its fields stay
     * compatible; changing the number makes existing serialized Accounts fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2767007562118810302L;
    /**
     * Start and end dates are raw strings; nothing here parses them or checks that the end is not
     * before the start.
     */
    private String accountsStartData;//开始日期
    private String accountsEndData;//结束日期
    /**
     * The three sums are independent doubles: setting one never recomputes the others or applies
     * an exchange rate, so callers keep them consistent themselves.
     */
    private double accountsSumMoney;//总金额 人民币
    private double accountsSumMoney2;//总金额货币二
    private double accountsSumMoney3;//总金额货币三
    private double localMoney;//当地支付金额
    @Nullable
    private String accountsDescription;//消费细节描述
    private String accountsRemarks;//票据备注
    private String accountsId;//主键
    private String userId;//账户创建人主键
    private String reimburseId;//报销主键
    private int accountsType;//票据类型
    /**
     * accountDate is the string that equals and hashCode fall back on when no accountsId exists;
     * the millisecond accountsDate below plays no part in identity.
     */
    private String accountDate;//消费时间
    private long accountsDate;//票据日期（毫秒）
    /**
     * Stored as a bare int; setAccountsState accepts any value, and only 0 to 3 carry the listed
     * meanings.
     */
    private int accountsState;//本地同步状态：0 新建 1 已同步 2 已修改 3 已删除
    private double roadMoney;//路费
    private String roadContent;//路费详情
    private double accountsMoney;//正常账单支付金额
    private double accountsKilometres;//出行千米数
    /**
     * A new Account starts as CNY with both rates at 1. Java deserialization does not run these
     * initializers: a field absent from the stream comes back null or 0, not CNY or 1.
     */
    private String currency = "CNY";//货币
    private String currency2;//货币 二
    private String currency3;//货币 三
    private double exchangeRate = 1;//汇率
    private double exchangeRate2 = 1;//汇率
    private String auditInfo;//待核查信息
    private String city;//城市
    /**
     * corpAccounts is an independent flag; setting it neither requires nor clears corpAccountsNum
     * and corpAccountsName.
     */
    private boolean corpAccounts;//是否是企业公务卡
    private String packageId;//超标id
    private String corpAccountsNum;//企业公务卡卡号后四位号码
    private String corpAccountsName;//企业公务卡卡名
    private String oid;//oid
    private String accountPolicyId;//OA控件属性id
    private String subruleId;//审批时规则id
    private String subruleInfo;//审批时规则信息
    @Nullable
    private String companyId;//所属公司id
    private String staffId;//所属人员雇员id
    /**
     * Kept apart from accountsMoney and the sums; no method here fills it from the other amounts.
     */
    private double submitMoney;//提交时的金额
    private String exceedReasonId;//成因
    private String createdAt;
    private String updatedAt;
    /**
     * Null until set. getCustomerList returns the stored list itself, so adding to it changes this
     * Account. Customer has no toString of its own, so in toString its entries print as class name
     * plus the hex of Customer.hashCode.
     */
    private ArrayList<Customer> customerList;//同行人会员
    private String financialDescription;//财务描述  调整详情
    private String financAdjustor;//调整人
    /**
     * The flag and the amount are set independently, so a financialMoney of 0 can only be told
     * apart from "not adjusted" by also reading financialAdjusted.
     */
    private boolean financialAdjusted = false;//是否精算调整
    private double financialMoney = 0;//精算调整后金额
    private String financAdjustTime;//精算调整时间
    /**
     * tax, taxRate and preTaxTotal are stored separately and no method derives one from another;
     * for example, setTaxRate(0.06) leaves tax and preTaxTotal as they were.
     */
    private double tax;//增值税
    private double taxRate = 0;//增值税率
    private String invoiceType;//发票类型
    private double preTaxTotal;//价税合计
    private String depthPath;//填写人路径
    private String invoiceId;//发票编码
    private String departDepthPath;//部门路径
    //国际机票新增字段
    private double netPrice;//票面价
    private double flightTax;//机场建设费
    private double flightOilTax;//燃油附加费
    private double alteration;//变更费
    private double refund;//退票费
    private double service;//手续费
    private double otherPrice;//其他费
    /**
     * taxDeduct and serviceAccount are boxed so that null can mean "not given" apart from false;
     * unboxing a null value, as in if (getTaxDeduct()), throws NullPointerException.
     */
    private Boolean taxDeduct;//是否含税抵扣 1-是；0-否
    private Boolean serviceAccount;//是否申请手续费  1-是；0-否
    private String ticket;//机票号
    private String trafficNo;//车次/航班号
    /**
     * Same ownership as customerList: null until set, and the getter exposes the stored list
     * rather than a copy.
     */
    private ArrayList<FileRepertory> fileRepertories;//附件
    private String costDesc;//费用明细
    private boolean isCorporate;//是否是企业发票
    private String invoiceTypeCode;//第三方支持
    private String change;//差额
    private String timeOfExchangeRate;//记录汇率时使用的时间
    private String invoiceIdV2;
    /**
     * accountsCreateDate, accountsImageNum and accountsSMSC are declared after the rest and do not
     * appear in toString's output.
     */
    private long accountsCreateDate;//创建时间（毫秒）
    private int accountsImageNum;//票据张数
    private String accountsSMSC;//短信导入的来源号码

    /**
     * Leaves every field at its declared default: CNY, both rates 1, financialAdjusted false,
     * financialMoney and taxRate 0, other numbers 0, other flags false, references null.
     */
    public Account() {

    }

    /**
     * Checked in order: ids present on both sides decide alone; ids absent on both sides (null or
     * empty) fall back to accountDate; any mix is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Account) {
            // Case is ignored and nothing else is compared, so "A1" and "a1" are equal even with
            // different dates or amounts.
            if (!TextUtils.isEmpty(accountsId) && !TextUtils.isEmpty(((Account) o).accountsId)) {
                return (accountsId.equalsIgnoreCase(((Account) o).accountsId));
            } else if (TextUtils.isEmpty(accountsId) && TextUtils.isEmpty(((Account) o).accountsId)
                    && TextUtils.equals(((Account) o).accountDate, accountDate)) {
                // Reached when neither side has an id and the accountDate strings match;
                // TextUtils.equals treats two nulls as equal, so two id-less records with a null
                // accountDate are equal.
                return true;
            } else {
                // One side has an id and the other has none: unequal even if accountDate matches,
                // so assigning an id to a record changes which records it equals.
                return false;
            }
        } else {
            // Object.equals compares references. o is not an Account here, so it cannot be this
            // object, and the result is false, null included.
            return super.equals(o);
        }
    }

    public String getAccountDate() {
        return accountDate;
    }

    public String getAccountPolicyId() {
        return accountPolicyId;
    }

    public long getAccountsDate() {
        return accountsDate;
    }

    public String getAccountsDescription() {
        return accountsDescription;
    }

    public String getAccountsEndData() {
        return accountsEndData;
    }

    public String getAccountsId() {
        return accountsId;
    }

    public double getAccountsKilometres() {
        return accountsKilometres;
    }

    public double getAccountsMoney() {
        return accountsMoney;
    }

    public String getAccountsRemarks() {
        return accountsRemarks;
    }

    public String getAccountsStartData() {
        return accountsStartData;
    }

    public int getAccountsState() {
        return accountsState;
    }

    public double getAccountsSumMoney() {
        return accountsSumMoney;
    }

    public double getAccountsSumMoney2() {
        return accountsSumMoney2;
    }

    public double getAccountsSumMoney3() {
        return accountsSumMoney3;
    }

    public int getAccountsType() {
        return accountsType;
    }

    public double getAlteration() {
        return alteration;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public String getChange() {
        return change;
    }

    public String getCity() {
        return city;
    }

    @Nullable
    public String getCompanyId() {
        return companyId;
    }

    public String getCorpAccountsName() {
        return corpAccountsName;
    }

    public String getCorpAccountsNum() {
        return corpAccountsNum;
    }

    public String getCostDesc() {
        return costDesc;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrency2() {
        return currency2;
    }

    public String getCurrency3() {
        return currency3;
    }

    public ArrayList<Customer> getCustomerList() {
        return customerList;
    }

    public String getDepartDepthPath() {
        return departDepthPath;
    }

    public String getDepthPath() {
        return depthPath;
    }

    public String getExceedReasonId() {
        return exceedReasonId;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public double getExchangeRate2() {
        return exchangeRate2;
    }

    public ArrayList<FileRepertory> getFileRepertories() {
        return fileRepertories;
    }

    public String getFinancAdjustTime() {
        return financAdjustTime;
    }

    public String getFinancAdjustor() {
        return financAdjustor;
    }

    public String getFinancialDescription() {
        return financialDescription;
    }

    public double getFinancialMoney(){
        return financialMoney;
    }

    public double getFlightOilTax() {
        return flightOilTax;
    }

    public double getFlightTax() {
        return flightTax;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceIdV2() {
        return invoiceIdV2;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceTypeCode() {
        return invoiceTypeCode;
    }

    public double getLocalMoney() {
        return localMoney;
    }

    public double getNetPrice() {
        return netPrice;
    }

    public String getOid() {
        return oid;
    }

    public double getOtherPrice() {
        return otherPrice;
    }

    public String getPackageId() {
        return packageId;
    }

    public double getPreTaxTotal() {
        return preTaxTotal;
    }

    public double getRefund() {
        return refund;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public String getRoadContent() {
        return roadContent;
    }

    public double getRoadMoney() {
        return roadMoney;
    }

    public double getService() {
        return service;
    }

    public Boolean getServiceAccount() {
        return serviceAccount;
    }

    public String getStaffId() {
        return staffId;
    }

    public double getSubmitMoney() {
        return submitMoney;
    }

    public String getSubruleId() {
        return subruleId;
    }

    public String getSubruleInfo() {
        return subruleInfo;
    }

    public double getTax() {
        return tax;
    }

    public Boolean getTaxDeduct() {
        return taxDeduct;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTimeOfExchangeRate() {
        return timeOfExchangeRate;
    }

    public String getTrafficNo() {
        return trafficNo;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Must stay consistent with equals: hashes the id when present, otherwise accountDate, and 0
     * when accountDate is null as well.
     */
    @Override
    public int hashCode() {
        // The id hash folds case the same way equals compares ids, so ids differing only in case
        // hash alike in hash-based collections.
        return !TextUtils.isEmpty(accountsId) ? caseInsensitiveHash(accountsId) : accountDate == null ? 0 : accountDate.hashCode();
    }

    /**
     * Uses the same 31-multiplier polynomial as String.hashCode, but over folded chars. Folding
     * upper then lower mirrors String.equalsIgnoreCase's per-character test, so ids equal ignoring
     * case hash alike. For example, "Ab" and "aB" both fold to 'a','b' and give 31*97+98 = 3105.
     * An id already in lowercase ASCII hashes exactly as String.hashCode does, and overflow wraps
     * the same way.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    public boolean isCorpAccounts() {
        return corpAccounts;
    }

    public boolean isCorporate() {
        return isCorporate;
    }

    public boolean isFinancialAdjusted(){
        return financialAdjusted;
    }

    public void setAccountDate(String accountDate) {
        this.accountDate = accountDate;
    }

    public void setAccountPolicyId(String accountPolicyId) {
        this.accountPolicyId = accountPolicyId;
    }

    public void setAccountsDate(long accountsDate) {
        this.accountsDate = accountsDate;
    }

    public void setAccountsDescription(String accountsDescription) {
        this.accountsDescription = accountsDescription;
    }

    public void setAccountsEndData(String accountsEndData) {
        this.accountsEndData = accountsEndData;
    }

    /**
     * Changing the id, or accountDate while the id is empty, changes both equals and hashCode. An
     * Account held in a HashSet or used as a HashMap key must be removed before the change and
     * re-added after it.
     */
    public void setAccountsId(String accountsId) {
        this.accountsId = accountsId;
    }

    public void setAccountsKilometres(double accountsKilometres) {
        this.accountsKilometres = accountsKilometres;
    }

    public void setAccountsMoney(double accountsMoney) {
        this.accountsMoney = accountsMoney;
    }

    public void setAccountsRemarks(String accountsRemarks) {
        this.accountsRemarks = accountsRemarks;
    }

    public void setAccountsStartData(String accountsStartData) {
        this.accountsStartData = accountsStartData;
    }

    public void setAccountsState(int accountsState) {
        this.accountsState = accountsState;
    }

    public void setAccountsSumMoney(double accountsSumMoney) {
        this.accountsSumMoney = accountsSumMoney;
    }

    public void setAccountsSumMoney2(double accountsSumMoney2) {
        this.accountsSumMoney2 = accountsSumMoney2;
    }

    public void setAccountsSumMoney3(double accountsSumMoney3) {
        this.accountsSumMoney3 = accountsSumMoney3;
    }

    public void setAccountsType(int accountsType) {
        this.accountsType = accountsType;
    }

    public void setAlteration(double alteration) {
        this.alteration = alteration;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyId(@Nullable String companyId) {
        this.companyId = companyId;
    }

    public void setCorpAccounts(boolean corpAccounts) {
        this.corpAccounts = corpAccounts;
    }

    public void setCorpAccountsName(String corpAccountsName) {
        this.corpAccountsName = corpAccountsName;
    }

    public void setCorpAccountsNum(String corpAccountsNum) {
        this.corpAccountsNum = corpAccountsNum;
    }

    /**
     * The field is named isCorporate, but the accessor pair isCorporate()/setCorporate forms the
     * bean property "corporate", so mapping by field name and mapping by accessors yield different
     * keys.
     */
    public void setCorporate(boolean corporate) {
        isCorporate = corporate;
    }

    public void setCostDesc(String costDesc) {
        this.costDesc = costDesc;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrency2(String currency2) {
        this.currency2 = currency2;
    }

    public void setCurrency3(String currency3) {
        this.currency3 = currency3;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list show through getCustomerList.
     */
    public void setCustomerList(ArrayList<Customer> customerList) {
        this.customerList = customerList;
    }

    public void setDepartDepthPath(String departDepthPath) {
        this.departDepthPath = departDepthPath;
    }

    public void setDepthPath(String depthPath) {
        this.depthPath = depthPath;
    }

    public void setExceedReasonId(String exceedReasonId) {
        this.exceedReasonId = exceedReasonId;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setExchangeRate2(double exchangeRate2) {
        this.exchangeRate2 = exchangeRate2;
    }

    public void setFileRepertories(ArrayList<FileRepertory> fileRepertories) {
        this.fileRepertories = fileRepertories;
    }

    public void setFinancAdjustTime(String financAdjustTime) {
        this.financAdjustTime = financAdjustTime;
    }

    public void setFinancAdjustor(String financAdjustor) {
        this.financAdjustor = financAdjustor;
    }

    public void setFinancialAdjusted(boolean financialAdjusted) {
        this.financialAdjusted = financialAdjusted;
    }

    public void setFinancialDescription(String financialDescription) {
        this.financialDescription = financialDescription;
    }

    public void setFinancialMoney(double financialMoney) {
        this.financialMoney = financialMoney;
    }

    public void setFlightOilTax(double flightOilTax) {
        this.flightOilTax = flightOilTax;
    }

    public void setFlightTax(double flightTax) {
        this.flightTax = flightTax;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setInvoiceIdV2(String invoiceIdV2) {
        this.invoiceIdV2 = invoiceIdV2;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceTypeCode(String invoiceTypeCode) {
        this.invoiceTypeCode = invoiceTypeCode;
    }

    public void setLocalMoney(double localMoney) {
        this.localMoney = localMoney;
    }

    public void setNetPrice(double netPrice) {
        this.netPrice = netPrice;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOtherPrice(double otherPrice) {
        this.otherPrice = otherPrice;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPreTaxTotal(double preTaxTotal) {
        this.preTaxTotal = preTaxTotal;
    }

    public void setRefund(double refund) {
        this.refund = refund;
    }

    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public void setRoadContent(String roadContent) {
        this.roadContent = roadContent;
    }

    public void setRoadMoney(double roadMoney) {
        this.roadMoney = roadMoney;
    }

    public void setService(double service) {
        this.service = service;
    }

    public void setServiceAccount(Boolean serviceAccount) {
        this.serviceAccount = serviceAccount;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setSubmitMoney(double submitMoney) {
        this.submitMoney = submitMoney;
    }

    public void setSubruleId(String subruleId) {
        this.subruleId = subruleId;
    }

    public void setSubruleInfo(String subruleInfo) {
        this.subruleInfo = subruleInfo;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setTaxDeduct(Boolean taxDeduct) {
        this.taxDeduct = taxDeduct;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setTimeOfExchangeRate(String timeOfExchangeRate) {
        this.timeOfExchangeRate = timeOfExchangeRate;
    }

    public void setTrafficNo(String trafficNo) {
        this.trafficNo = trafficNo;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Builds one line from the fields up to invoiceIdV2. Null strings print inside quotes as
     * accountsId='null', doubles use Double.toString (12.5, or 1.0E7 for ten million), and lists
     * print through their elements' toString.
     */
    @Override
    public String toString() {
        return "Account{" +
                "accountsStartData='" + accountsStartData + '\'' +
                ", accountsEndData='" + accountsEndData + '\'' +
                ", accountsSumMoney=" + accountsSumMoney +
                ", accountsSumMoney2=" + accountsSumMoney2 +
                ", accountsSumMoney3=" + accountsSumMoney3 +
                ", localMoney=" + localMoney +
                ", accountsDescription='" + accountsDescription + '\'' +
                ", accountsRemarks='" + accountsRemarks + '\'' +
                ", accountsId='" + accountsId + '\'' +
                ", userId='" + userId + '\'' +
                ", reimburseId='" + reimburseId + '\'' +
                ", accountsType=" + accountsType +
                ", accountDate='" + accountDate + '\'' +
                ", accountsDate=" + accountsDate +
                ", accountsState=" + accountsState +
                ", roadMoney=" + roadMoney +
                ", roadContent='" + roadContent + '\'' +
                ", accountsMoney=" + accountsMoney +
                ", accountsKilometres=" + accountsKilometres +
                ", currency='" + currency + '\'' +
                ", currency2='" + currency2 + '\'' +
                ", currency3='" + currency3 + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", exchangeRate2=" + exchangeRate2 +
                ", auditInfo='" + auditInfo + '\'' +
                ", city='" + city + '\'' +
                ", corpAccounts=" + corpAccounts +
                ", packageId='" + packageId + '\'' +
                ", corpAccountsNum='" + corpAccountsNum + '\'' +
                ", corpAccountsName='" + corpAccountsName + '\'' +
                ", oid='" + oid + '\'' +
                ", accountPolicyId='" + accountPolicyId + '\'' +
                ", subruleId='" + subruleId + '\'' +
                ", subruleInfo='" + subruleInfo + '\'' +
                ", companyId='" + companyId + '\'' +
                ", staffId='" + staffId + '\'' +
                ", submitMoney=" + submitMoney +
                ", exceedReasonId='" + exceedReasonId + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", customerList=" + customerList +
                ", financialDescription='" + financialDescription + '\'' +
                ", financAdjustor='" + financAdjustor + '\'' +
                ", financialAdjusted=" + financialAdjusted +
                ", financialMoney=" + financialMoney +
                ", financAdjustTime='" + financAdjustTime + '\'' +
                ", tax=" + tax +
                ", taxRate=" + taxRate +
                ", invoiceType='" + invoiceType + '\'' +
                ", preTaxTotal=" + preTaxTotal +
                ", depthPath='" + depthPath + '\'' +
                ", invoiceId='" + invoiceId + '\'' +
                ", departDepthPath='" + departDepthPath + '\'' +
                ", netPrice=" + netPrice +
                ", flightTax=" + flightTax +
                ", flightOilTax=" + flightOilTax +
                ", alteration=" + alteration +
                ", refund=" + refund +
                ", service=" + service +
                ", otherPrice=" + otherPrice +
                ", taxDeduct=" + taxDeduct +
                ", serviceAccount=" + serviceAccount +
                ", ticket='" + ticket + '\'' +
                ", trafficNo='" + trafficNo + '\'' +
                ", fileRepertories=" + fileRepertories +
                ", costDesc='" + costDesc + '\'' +
                ", isCorporate=" + isCorporate +
                ", invoiceTypeCode='" + invoiceTypeCode + '\'' +
                ", change='" + change + '\'' +
                ", timeOfExchangeRate='" + timeOfExchangeRate + '\'' +
                ", invoiceIdV2='" + invoiceIdV2 + '\'' +
                '}';
    }

    public long getAccountsCreateDate() {
        return accountsCreateDate;
    }

    public void setAccountsCreateDate(long accountsCreateDate) {
        this.accountsCreateDate = accountsCreateDate;
    }

    public int getAccountsImageNum() {
        return accountsImageNum;
    }

    public void setAccountsImageNum(int accountsImageNum) {
        this.accountsImageNum = accountsImageNum;
    }

    public String getAccountsSMSC() {
        return accountsSMSC;
    }

    public void setAccountsSMSC(String accountsSMSC) {
        this.accountsSMSC = accountsSMSC;
    }
}
