/*
 * Holds one approval step of an application: the applicant, the application, the reviewer, the
 * company, the reviewer's name, start and end times, a state code and the review remark. It is
 * Serializable so it can be passed in Intent extras, and Comparable so a list of steps can be
 * sorted by start time. The ordering converts startTime through DateTimeUtils.formatCommonTime, so
 * startTime has to be a value that helper can read.
 */
package com.obdevo.chailv.expenseplan.entity;

import android.support.annotation.NonNull;

import com.obdevo.chailv.utils.DateTimeUtils;

import java.io.Serializable;

public class ApplyProcess implements Serializable, Comparable<ApplyProcess> {
	/**
	 * The fixed version id keeps serialized instances readable across builds as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 6739238985432407673L;
	/**
	 * 申请人ID
	 */
	private String apcId = "";
	/**
	 * 申请单ID
	 */
	private String applyId = "";
	/**
	 * 审核人ID
	 */
	private String target = "";
	/**
	 * 企业ID
	 */
	private String companyId = "";
	/**
	 * 审核人真实姓名
	 */
	private String realName = "";
	/**
	 * 申请开始时间
	 */
	private String startTime = "";
	/**
	 * 申请结束时间
	 */
	private String endTime;
	/**
	 * 申请状态(-1：未提交)（0、申请中；1、已通过 2、已驳回）
	 */
	private int state;
	/**
	 * 审核备注内容
	 */
	private String content = "";

	/**
	 * These four codes are the values the state field's description lists; setState does not check
	 * its argument, so any other int is stored as is.
	 */
	public static final int APPLY_PROCESS_STATE_NOT_SUBMIT = -1;//未提交
	public static final int APPLY_PROCESS_STATE_CHECKING = 0;//审核中
	public static final int APPLY_PROCESS_STATE_PASSED = 1;//审核通过
	public static final int APPLY_PROCESS_STATE_REJECT = 2;//审核驳回

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getApcId() {
		return apcId;
	}

	public void setApcId(String apcId) {
		this.apcId = apcId;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// endTime is not part of this text, so two steps that differ only in end time print the
		// same.
		return "ApplyProcess [apcId=" + apcId + ", applyId=" + applyId
				+ ", target=" + target + ", companyId=" + companyId
				+ ", realName=" + realName + ", startTime=" + startTime
				+ ", state=" + state + ", content=" + content + "]";
	}


	@Override
	public int compareTo(@NonNull ApplyProcess another) {
		// Both start times go through the same helper, so the comparison is between its long
		// results; for example 1000 against 2000 gives -1 and this step sorts first.
		long lStart = DateTimeUtils.formatCommonTime(startTime);
		long rStart = DateTimeUtils.formatCommonTime(another.getStartTime());
		// A three-way test is used instead of subtracting, so large long differences cannot
		// overflow when narrowed to an int.
		return lStart == rStart ? 0 : lStart > rStart ? 1 : -1;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
