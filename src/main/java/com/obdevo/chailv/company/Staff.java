/*
 * Serializable record of one staff member inside a company: ids linking the member to a user and a
 * company, profile and contact fields, six permission flags, type and rank, work place, bank
 * cards, a policy id and a list of finance function names. Getters and setters read and write
 * fields directly without validation or copying. Equality and hashing use staffId when it is
 * non-null and fall back to Object identity otherwise. Unlike Company, only null triggers the
 * fallback, so an empty staffId still acts as a key.
 */
package com.obdevo.chailv.company;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Staff Account
 *
 */
public class Staff implements Serializable {
    /**
     * Fixed so that serialized Staff objects still deserialize after the class changes; changing
     * it breaks reading older serialized forms.
     */
    private static final long serialVersionUID = -7412092063056006402L;
    private String staffId;
    private String userId;
    private String companyId;
    private String staffUserName; //Staff account nickname
    /**
     * Starts at 2; setGender accepts any int, so values outside the commented set are not rejected
     * here.
     */
    private int gender = 2;      //gender（1Male 0Female 2Undisclosed）
    private String customStaffId; //Company digital account （e.g. staff number）
    private String staffUserPhone; //Staff phone number
    private String staffUserEmail;//Staff mailbox address
    private String staffImage;    //avator
    private String staffUserDepartment;//Staff Department
    private String staffUserPost; //Staff post
    private String reimburseRuleId;//Expense report rules ID
    /**
     * All six permission flags start false, so a new Staff holds no permission until a setter
     * grants one.
     */
    private boolean authHr = false; //Staff management authority (default disable)
    private boolean authCheck = false;//Document checking authority (default disable)
    private boolean authCreator = false; //Initiating organization powers (default disable)
    private boolean authLocked = false; //Staff Freeze Permissions (default disable)
    private boolean authBoss = false; //Supremacy (Default Disabled)
    private boolean authApproval = false; //Approval authority (default disable）
    /**
     * A new Staff is type 0 unless setStaffType changes it; the setter accepts any int.
     */
    private int staffType = 0; //0Normal Staff 1Support Department Special
    /**
     * No initializer, so rank is 0 until setRank is called.
     */
    private int rank;
    private String workPlace;
    /**
     * Null until set; serializing a Staff also serializes each BankCard, which fails if that type
     * is not Serializable.
     */
    private ArrayList<BankCard> bankCardList;
    private String reimbursePolicyId;
    /**
     * Null until setFinanceFunctions runs; callers must check for null before iterating.
     */
    private ArrayList<String> financeFunctions;

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getStaffUserName() {
        return staffUserName;
    }

    public void setStaffUserName(String staffUserName) {
        this.staffUserName = staffUserName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCustomStaffId() {
        return customStaffId;
    }

    public void setCustomStaffId(String customStaffId) {
        this.customStaffId = customStaffId;
    }

    public String getStaffUserPhone() {
        return staffUserPhone;
    }

    public void setStaffUserPhone(String staffUserPhone) {
        this.staffUserPhone = staffUserPhone;
    }

    public String getStaffUserEmail() {
        return staffUserEmail;
    }

    public void setStaffUserEmail(String staffUserEmail) {
        this.staffUserEmail = staffUserEmail;
    }

    public String getStaffImage() {
        return staffImage;
    }

    public void setStaffImage(String staffImage) {
        this.staffImage = staffImage;
    }

    public String getStaffUserDepartment() {
        return staffUserDepartment;
    }

    public void setStaffUserDepartment(String staffUserDepartment) {
        this.staffUserDepartment = staffUserDepartment;
    }

    public String getStaffUserPost() {
        return staffUserPost;
    }

    public void setStaffUserPost(String staffUserPost) {
        this.staffUserPost = staffUserPost;
    }

    public String getReimburseRuleId() {
        return reimburseRuleId;
    }

    public void setReimburseRuleId(String reimburseRuleId) {
        this.reimburseRuleId = reimburseRuleId;
    }

    public boolean isAuthHr() {
        return authHr;
    }

    public void setAuthHr(boolean authHr) {
        this.authHr = authHr;
    }

    public boolean isAuthCheck() {
        return authCheck;
    }

    public void setAuthCheck(boolean authCheck) {
        this.authCheck = authCheck;
    }

    public boolean isAuthCreator() {
        return authCreator;
    }

    public void setAuthCreator(boolean authCreator) {
        this.authCreator = authCreator;
    }

    public boolean isAuthLocked() {
        return authLocked;
    }

    public void setAuthLocked(boolean authLocked) {
        this.authLocked = authLocked;
    }

    public boolean isAuthBoss() {
        return authBoss;
    }

    public void setAuthBoss(boolean authBoss) {
        this.authBoss = authBoss;
    }

    public boolean isAuthApproval() {
        return authApproval;
    }

    public void setAuthApproval(boolean authApproval) {
        this.authApproval = authApproval;
    }

    public int getStaffType() {
        return staffType;
    }

    public void setStaffType(int staffType) {
        this.staffType = staffType;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public boolean equals(Object obj) {
        // A Staff whose staffId is null equals only itself.
        if (obj instanceof Staff && staffId != null)
            return staffId.equals(((Staff) obj).getStaffId());
        // Example: two Staff objects with staffId "" compare equal through the branch above, while
        // two with a null staffId reach this identity check and are unequal unless they are the
        // same object.
        return super.equals(obj);
    }

    /**
     * This matches equals; a Staff without an id uses the identity hash.
     */
    @Override
    public int hashCode() {
        // Matches equals: equal non-null ids give equal hashes, and id-less objects keep distinct
        // identity hashes.
        return staffId != null ? staffId.hashCode() : super.hashCode();
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public ArrayList<BankCard> getBankCardList() {
        // Returns the stored list itself, so a caller's edits change this Staff.
        return bankCardList;
    }

    public void setBankCardList(ArrayList<BankCard> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public String getReimbursePolicyId() {
        return reimbursePolicyId;
    }

    public void setReimbursePolicyId(String reimbursePolicyId) {
        this.reimbursePolicyId = reimbursePolicyId;
    }

    public ArrayList<String> getFinanceFunctions() {
        return financeFunctions;
    }

    public void setFinanceFunctions(ArrayList<String> financeFunctions) {
        this.financeFunctions = financeFunctions;
    }
}
