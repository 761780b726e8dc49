/*
 * Holds one staff member's record within a company as a mutable, serializable bean: identity and
 * contact strings, department and post, boolean permission flags, a travel flag, a reimbursement
 * rule reference and a rank. Every field is private and reached only through its own getter and
 * setter, none of which validate, so callers may store null strings or any int. With no declared
 * constructor, a new instance starts with null strings, zero ints and false flags until setters
 * fill it.
 */
package com.obdevo.chailv.company.entity;

import java.io.Serializable;

public class Staff implements Serializable{

	/**
	 * Fixed so that serialized copies stay readable after compatible field changes; changing it
	 * makes earlier serialized streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -3439445656750722470L;
	private String staffId;
	private String userId;
	private String companyId;
	private String staffUserName;
	/**
	 * Plain int, so 0 when never set; the code attaches no range or meaning to its values, and the
	 * same holds for staffType and rank.
	 */
	private int gender;
	private String customStaffId;
	private String staffUserPhone;
	private String staffUserEmail;
	private String staffImage;
	// 部门
	private String staffUserDepartment;
	// 岗位
	private String staffUserPost;
	// 员工类型
	private int staffType;

	// Hr
	private boolean authHr;
	// 审批人
	private boolean authApproval;
	// 审核者
	private boolean authCheck;
	/**
	 * Explicitly false, which is the value a boolean field gets by default anyway, as with
	 * inTravel below.
	 */
	private boolean authBoss = false;
	// 创建者
	private boolean authCreator;

	//判断是否在外出差
	private boolean inTravel = false;
	// 加锁
	private boolean authLocked;

	/**
	 * Stays null until set; it is kept as an identifier string only, with no check that it refers
	 * to anything.
	 */
	private String reimburseRuleId;

	private int rank;

	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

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

	public boolean isAuthHr() {
		return authHr;
	}

	public void setAuthHr(boolean authHr) {
		this.authHr = authHr;
	}

	public boolean isAuthApproval() {
		return authApproval;
	}

	public void setAuthApproval(boolean authApproval) {
		this.authApproval = authApproval;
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

	@Override
	public String toString() {
		// Leaves out staffType, authBoss, inTravel, reimburseRuleId and rank, so two objects
		// differing only in those print the same string; unset string fields print as null.
		return "Staff [staffId=" + staffId + ", userId=" + userId + ", companyId=" + companyId + ", staffUserName=" + staffUserName + ", gender=" + gender + ", customStaffId="
				+ customStaffId + ", staffUserPhone=" + staffUserPhone + ", staffUserEmail=" + staffUserEmail + ", staffImage=" + staffImage + ", staffUserDepartment="
				+ staffUserDepartment + ", staffUserPost=" + staffUserPost + ", authHr=" + authHr + ", authApproval=" + authApproval + ", authCheck=" + authCheck + ", authCreator="
				+ authCreator + ", authLocked=" + authLocked + "]";
	}

	public boolean isAuthBoss() {
		return authBoss;
	}

	public void setAuthBoss(boolean authBoss) {
		this.authBoss = authBoss;
	}

	public int getStaffType() {
		return staffType;
	}

	public void setStaffType(int staffType) {
		this.staffType = staffType;
	}

	/**
	 * Returns the flag exactly as last set; nothing in this class changes it on its own.
	 */
	public boolean isInTravel(){return inTravel;}

	public void setInTravel(boolean inTravel){
		this.inTravel = inTravel;
	}

	public String getReimburseRuleId() {
		return reimburseRuleId;
	}

	public void setReimburseRuleId(String reimburseRuleId) {
		this.reimburseRuleId = reimburseRuleId;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
