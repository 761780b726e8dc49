/*
 * A serializable record of one staff member in a company. It holds identity and contact details,
 * department and post, reimbursement rule and policy references, a set of permission flags, rank,
 * bank cards, finance function names and a date-bounded 230 subsidy permission. Identity is
 * staffId alone: equals and hashCode both read only that field, so two instances with the same
 * staffId are equal whatever their other fields hold. Every other member reads or writes one field
 * directly, with no checks or copying.
 */
package com.obdevo.chailv.staff.entity;

import com.obdevo.chailv.company.BankCard;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 员工类
 */
public class Staff implements Serializable {
    /**
     * Java serialization compares this value when reading a stored instance, so changing it makes
     * previously serialized Staff objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7412092063056006402L;

    private String staffId; //员工id
    private String userId; //用户id
    private String companyId; // 公司id
    private String staffUserName; // 员工真实姓名
    /**
     * Starts at 2 rather than the int default of 0 when no setter call changes it.
     */
    private int gender = 2;//性别
    private String customStaffId;
    private String staffUserPhone; // 员工手机号
    private String staffUserEmail; // 员工电子邮箱
    private String staffImage;// 员工头像
    private String staffUserDepartment; // 员工所在部门
    private String workPlace; //员工所在地点
    private String staffUserPost; // 员工职位
    private String reimburseRuleId;
    private String reimbursePolicyId;

    /**
     * Each permission flag starts false, so a newly built Staff has none of these rights until a
     * setter grants them.
     */
    private boolean authHr = false; // 是否为人事
    private boolean authCheck = false; // 是否为审批人
    private boolean authCreator = false; // 是否为出差单创建人权限
    private boolean authLocked = false; // 是否被锁定
    private boolean authBoss = false; // 是否为老板权限
    private boolean authApproval = false; // 是否为中间审批人
    /**
     * Both staffType and rank fall back to 0 when never set.
     */
    private int staffType = 0; // 员工类型

    private int rank; // 员工级别
    /**
     * Both lists stay null until their setters run, and toString then prints them as "null".
     */
    private ArrayList<BankCard> bankCardList;
    private ArrayList<String> financeFunctions;
    /**
     * The subsidy start and end dates are kept as plain strings; nothing in this class parses them
     * or checks that the start comes before the end.
     */
    private boolean authSubsidy230 = false; //230补助权限
    private String authSubsidy230StartDate; //230补助权限开始时间
    private String authSubsidy230EndDate; //230补助权限结束时间

    /**
     * This flag is read through both getApplyForDeadlineEnable and isApplyForDeadlineEnable, which
     * return the same field.
     */
    private boolean applyForDeadlineEnable = false;

    /**
     * When given a Staff, or a subclass of it, only staffId is compared, and a null staffId on
     * this object throws NullPointerException. For any other argument, including null,
     * Object.equals applies, which is true only for this same instance.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Staff) {
            return staffId.equals(((Staff) o).getStaffId());
        }
        return super.equals(o);
    }

    /**
     * This agrees with equals because both use staffId alone. Calling setStaffId on an instance
     * already stored in a HashSet or HashMap leaves it in the wrong bucket, so lookups then miss
     * it.
     */
    @Override
    public int hashCode() {
        return staffId.hashCode();
    }

    public boolean getApplyForDeadlineEnable() {
        return applyForDeadlineEnable;
    }

    public String getAuthSubsidy230EndDate() {
        return authSubsidy230EndDate;
    }

    public String getAuthSubsidy230StartDate() {
        return authSubsidy230StartDate;
    }

    /**
     * The live list is returned, so adding or removing cards through it changes this Staff
     * directly.
     */
    public ArrayList<BankCard> getBankCardList() {
        return bankCardList;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCustomStaffId() {
        return customStaffId;
    }

    public ArrayList<String> getFinanceFunctions() {
        return financeFunctions;
    }

    public int getGender() {
        return gender;
    }

    public int getRank() {
        return rank;
    }

    public String getReimbursePolicyId() {
        return reimbursePolicyId;
    }

    public String getReimburseRuleId() {
        return reimburseRuleId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffImage() {
        return staffImage;
    }

    public int getStaffType() {
        return staffType;
    }

    public String getStaffUserDepartment() {
        return staffUserDepartment;
    }

    public String getStaffUserEmail() {
        return staffUserEmail;
    }

    public String getStaffUserName() {
        return staffUserName;
    }

    /**
     * @return the staffUserPhone
     */
    public String getStaffUserPhone() {
        return staffUserPhone;
    }

    public String getStaffUserPost() {
        return staffUserPost;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    /**
     * Gives the same result as getApplyForDeadlineEnable, so callers may use either accessor
     * style.
     */
    public boolean isApplyForDeadlineEnable() {
        return applyForDeadlineEnable;
    }

    public boolean isAuthApproval() {
        return authApproval;
    }

    public boolean isAuthBoss() {
        return authBoss;
    }

    public boolean isAuthCheck() {
        return authCheck;
    }

    public boolean isAuthCreator() {
        return authCreator;
    }

    public boolean isAuthHr() {
        return authHr;
    }

    public boolean isAuthLocked() {
        return authLocked;
    }

    public boolean isAuthSubsidy230() {
        return authSubsidy230;
    }

    public void setApplyForDeadlineEnable(boolean applyForDeadlineEnable) {
        this.applyForDeadlineEnable = applyForDeadlineEnable;
    }

    public void setAuthApproval(boolean authApproval) {
        this.authApproval = authApproval;
    }

    public void setAuthBoss(boolean authBoss) {
        this.authBoss = authBoss;
    }

    public void setAuthCheck(boolean authCheck) {
        this.authCheck = authCheck;
    }

    public void setAuthCreator(boolean authCreator) {
        this.authCreator = authCreator;
    }

    public void setAuthHr(boolean authHr) {
        this.authHr = authHr;
    }

    public void setAuthLocked(boolean authLocked) {
        this.authLocked = authLocked;
    }

    public void setAuthSubsidy230(boolean authSubsidy230) {
        this.authSubsidy230 = authSubsidy230;
    }

    public void setAuthSubsidy230EndDate(String authSubsidy230EndDate) {
        this.authSubsidy230EndDate = authSubsidy230EndDate;
    }

    public void setAuthSubsidy230StartDate(String authSubsidy230StartDate) {
        this.authSubsidy230StartDate = authSubsidy230StartDate;
    }

    /**
     * The caller's list is stored as is, and later changes the caller makes to that list show up
     * in this object.
     */
    public void setBankCardList(ArrayList<BankCard> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCustomStaffId(String customStaffId) {
        this.customStaffId = customStaffId;
    }

    /**
     * The list is stored by reference, just like the bank card list.
     */
    public void setFinanceFunctions(ArrayList<String> financeFunctions) {
        this.financeFunctions = financeFunctions;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setReimbursePolicyId(String reimbursePolicyId) {
        this.reimbursePolicyId = reimbursePolicyId;
    }

    public void setReimburseRuleId(String reimburseRuleId) {
        this.reimburseRuleId = reimburseRuleId;
    }


    /**
     * Changing staffId changes this object's identity for equals and hashCode.
     */
    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffImage(String staffImage) {
        this.staffImage = staffImage;
    }

    public void setStaffType(int staffType) {
        this.staffType = staffType;
    }

    public void setStaffUserDepartment(String staffUserDepartment) {
        this.staffUserDepartment = staffUserDepartment;
    }

    public void setStaffUserEmail(String staffUserEmail) {
        this.staffUserEmail = staffUserEmail;
    }

    public void setStaffUserName(String staffUserName) {
        this.staffUserName = staffUserName;
    }

    public void setStaffUserPhone(String staffUserPhone) {
        this.staffUserPhone = staffUserPhone;
    }

    public void setStaffUserPost(String staffUserPost) {
        this.staffUserPost = staffUserPost;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    /**
     * Every field is printed, including phone and email, and each list is shown through its own
     * toString. For example, a Staff with only staffId "s1" set prints staffId='s1', gender=2, the
     * auth flags as false, and the lists as null.
     */
    @Override
    public String toString() {
        return "Staff{" +
                "staffId='" + staffId + '\'' +
                ", userId='" + userId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", staffUserName='" + staffUserName + '\'' +
                ", gender=" + gender +
                ", customStaffId='" + customStaffId + '\'' +
                ", staffUserPhone='" + staffUserPhone + '\'' +
                ", staffUserEmail='" + staffUserEmail + '\'' +
                ", staffImage='" + staffImage + '\'' +
                ", staffUserDepartment='" + staffUserDepartment + '\'' +
                ", workPlace='" + workPlace + '\'' +
                ", staffUserPost='" + staffUserPost + '\'' +
                ", reimburseRuleId='" + reimburseRuleId + '\'' +
                ", reimbursePolicyId='" + reimbursePolicyId + '\'' +
                ", authHr=" + authHr +
                ", authCheck=" + authCheck +
                ", authCreator=" + authCreator +
                ", authLocked=" + authLocked +
                ", authBoss=" + authBoss +
                ", authApproval=" + authApproval +
                ", staffType=" + staffType +
                ", rank=" + rank +
                ", bankCardList=" + bankCardList +
                ", financeFunctions=" + financeFunctions +
                ", authSubsidy230=" + authSubsidy230 +
                ", authSubsidy230StartDate='" + authSubsidy230StartDate + '\'' +
                ", authSubsidy230EndDate='" + authSubsidy230EndDate + '\'' +
                ", applyForDeadlineEnable=" + applyForDeadlineEnable +
                '}';
    }
}
