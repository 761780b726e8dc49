package com.obdevo.chailv.data.company;

import java.io.Serializable;

/**
 * Serializable record linking a user to a company. It holds contact details, department and post,
 * a reimbursement rule id, a rank, a type and six auth flags. Every auth flag starts false, gender
 * starts at 2 and staffType at 0. Identity rests on staffId: equals and hashCode use it when it is
 * present and object identity otherwise.
 */
public class Staff implements Serializable {
    private static final long serialVersionUID = -7412092063056006402L;

    private String staffId;

    /**
     * userId and companyId link this entry to a user and a company; nothing here checks that
     * companyId matches the Company holding this Staff.
     */
    private String userId;

    private String companyId;

    private String staffUserName;

    /**
     * Kept apart from staffId and plays no part in equals or hashCode.
     */
    private String customStaffId;

    /**
     * Defaults to 2 unless it is set; the setter accepts any int.
     */
    private int gender = 2;

    private String staffUserPhone;

    private String staffUserEmail;

    private String staffImage;

    private String staffUserDepartment;

    private String staffUserPost;

    /**
     * A plain id string; no Policy object is held here.
     */
    private String reimburseRuleId;

    /**
     * Defaults to 0, and the setter has no range check.
     */
    private int rank;

    /**
     * The auth flags start false, so a new object grants nothing until set. When Gson parses JSON,
     * absent keys keep false because the default constructor runs first.
     */
    private boolean authHr = false;

    private boolean authCheck = false;

    private boolean authCreator = false;

    private boolean authLocked = false;

    private boolean authBoss = false;

    private boolean authApproval = false;

    /**
     * Defaults to 0; any int is accepted.
     */
    private int staffType = 0;

    public String getStaffId() {
        return staffId;
    }

    /**
     * staffId has a setter, so changing it while the object sits in a HashSet or is used as a
     * HashMap key moves its hash, and the entry is then not found.
     */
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

    /**
     * Example: two objects with staffId "s1" are equal even if their names or flags differ; the
     * other side's id is read through getStaffId.
     */
    @Override
    public boolean equals(Object o) {
        // Compares only staffId; a Staff whose staffId is null equals only itself.
        // hashCode follows the same rule, so equal Staff objects hash alike in sets and maps.
        return o instanceof Staff && staffId != null ? staffId.equals(((Staff) o).getStaffId()) : super.equals(o);
    }

    @Override
    public int hashCode() {
        return staffId != null ? staffId.hashCode() : super.hashCode();
    }
}
