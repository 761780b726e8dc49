/*
 * Represents one trip or expense detail line of an application: its ids, a type code, start and
 * end values, a date held as a long, remarks, a review state with its result, and a title. Only
 * fields marked @Expose are read and written by a Gson built with
 * excludeFieldsWithoutExposeAnnotation, which is how the traveller screen builds the JSON it
 * submits. Instances sort by accountsDate in ascending order.
 */
package com.obdevo.chailv.expenseplan.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrderArr implements Serializable,Comparable<OrderArr> {  //出行明细
	
	private static final long serialVersionUID = -5863155022935670532L;
	
	@Expose private String accountsId = "";
	@Expose private String userId = "";
	@Expose private String applyId = "";
	@Expose private int accountsType ; //机(汽车、火车、飞机)   舒(住宿) 餐(兜底)
	@Expose private String accountsStartData = "";
	@Expose private String accountsEndData = "";
	/**
	 * This is the sort key for compareTo, compared as a raw long rather than parsed as text.
	 */
	@Expose private long accountsDate;
	@Expose private String accountsDateType = "";
	@Expose private String accountRemarks = "";
	@Expose private int csState ; //-1，待提交；0，待审批；1，审批通过；2，审批驳回
	@Expose private String csResult = "";  //审核意见
	@Expose private String accountsDescription = "";  //标题

	public OrderArr() {
	}

	public String getAccountsDateType() {
		return accountsDateType;
	}
	public void setAccountsDateType(String accountsDateType) {
		this.accountsDateType = accountsDateType;
	}
	public String getAccountsDescription() {
		return accountsDescription;
	}
	public void setAccountsDescription(String accountsDescription) {
		this.accountsDescription = accountsDescription;
	}
	public String getAccountsId() {
		return accountsId;
	}
	public void setAccountsId(String accountsId) {
		this.accountsId = accountsId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
	public int getAccountsType() {
		return accountsType;
	}
	public void setAccountsType(int accountsType) {
		this.accountsType = accountsType;
	}
	public String getAccountsStartData() {
		return accountsStartData;
	}
	public void setAccountsStartData(String accountsStartData) {
		this.accountsStartData = accountsStartData;
	}
	public String getAccountsEndData() {
		return accountsEndData;
	}
	/**
	 * The setter writes accountsEndData even though its parameter is named accountsEndDate.
	 */
	public void setAccountsEndData(String accountsEndDate) {
		this.accountsEndData = accountsEndDate;
	}
	public long getAccountsDate() {
		return accountsDate;
	}
	public void setAccountsDate(long accountsDate) {
		this.accountsDate = accountsDate;
	}
	public String getAccountRemarks() {
		return accountRemarks;
	}
	public void setAccountRemarks(String accountRemarks) {
		this.accountRemarks = accountRemarks;
	}
	public int getCsState() {
		return csState;
	}
	public void setCsState(int csState) {
		this.csState = csState;
	}
	public String getCsResult() {
		return csResult;
	}
	public void setCsResult(String csResult) {
		this.csResult = csResult;
	}
	
	
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	@Override
	public String toString() {
		// The end value is labelled accountsEndDate in this text, and accountsDescription is left
		// out.
		return "OrderArr [accountsId=" + accountsId + ", userId=" + userId
				+ ", applyId=" + applyId + ", accountsType=" + accountsType
				+ ", accountsStartData=" + accountsStartData
				+ ", accountsEndDate=" + accountsEndData + ", accountsDate="
				+ accountsDate + ", accountsDateType=" + accountsDateType
				+ ", accountRemarks=" + accountRemarks + ", csState=" + csState
				+ ", csResult=" + csResult + "]";
	}

	
	@Override
	public int compareTo(OrderArr obj) {
		// A null argument returns 1, so this entry counts as greater and null entries sort first.
		// Otherwise dates 100 and 200 give -1, equal dates give 0, and Long.compare avoids the
		// overflow that a subtraction narrowed to an int could hit.
		return obj == null ? 1 : Long.compare(accountsDate, obj.accountsDate);
	}
	
	
}
