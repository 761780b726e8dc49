/*
 * Serializable travel application record: identifying ids, project data, date range in epoch
 * millis, money, flags, travellers, travel legs, approval steps, attachments and change history.
 * Two instances are equal and hash alike by applyId, and they sort by applyStartDate. newExpense
 * seeds a Reimburse from this application. record compares this object with an older copy and
 * appends one DocumentChangeHistory entry describing the end date and travel leg changes.
 */
package com.obdevo.chailv.applyFor.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.io.Serializable;
import java.util.ArrayList;

public class Apply implements Serializable, Comparable<Apply>, Cloneable {
    public static final String DOCUMENT_TYPE = "applyFor";
    private static final long serialVersionUID = -2683282870339070999L;
    private String txm;
    private String applyId;
    private String userId;
    private String staffId;
    private String companyId;
    private String processInstanceId;
    private String projectId;
    private String projectNum;
    private String projectName;
    private long applyDate;
    private long applyStartDate;
    private long applyEndDate;
    private String description;
    private double applyMoney;
    /**
     * -1 marks an application whose approval state was never set.
     */
    private int approvalState = -1;
    private String approvalDateTime;
    private String actionType;
    private boolean reimbursed;
    private String reimburseId;
    /**
     * Boxed flags may be null. isLongApplyFor maps null to false, but isInternational returns the
     * raw value and may return null.
     */
    private Boolean international;
    private Boolean longApplyFor;
    private boolean visaNumber;
    private boolean visa;
    private ArrayList<Traveller> travellers;
    private int orderArrNum;
    private String orderArr;
    private String documentType;
    private String businessPurposesId;
    private Staff sender;
    private Staff staff;
    private ArrayList<Travel> travels;

    private ArrayList<Destination> destinations;
    private ArrayList<ApplyProcess> applyProcesses;
    private ArrayList<FileRepertory> fileRepertories;
    private ArrayList<DocumentChangeHistory> documentChangeHistories;
    private ArrayList<CustomFieldValue> customFieldInstances;//自定义字段
    @Deprecated
    //最后的操作动作说明
    private ApplyProcess lastAPC;
    private String createdAt;
    private String updatedAt;

    /**
     * Shallow copy: the lists and Staff objects are shared with the original, so editing a list in
     * the clone also edits it here. Null is returned only if Object.clone throws.
     */
    @Override
    public Object clone() {
        Apply o;
        try {
            o = (Apply) super.clone();
            return o;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Equality uses applyId alone, so the other fields may differ. Objects that are not an Apply
     * fall back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Apply) {
            return applyId.equals(((Apply) obj).applyId);
        }
        return super.equals(obj);
    }

    public String getActionType() {
        return actionType;
    }

    public long getApplyDate() {
        return applyDate;
    }

    public long getApplyEndDate() {
        return applyEndDate;
    }

    public String getApplyId() {
        return applyId;
    }

    public double getApplyMoney() {
        return applyMoney;
    }

    public ArrayList<ApplyProcess> getApplyProcesses() {
        return applyProcesses;
    }

    public long getApplyStartDate() {
        return applyStartDate;
    }

    public String getApprovalDateTime() {
        return approvalDateTime;
    }

    public int getApprovalState() {
        return approvalState;
    }

    public String getBusinessPurposesId() {
        return businessPurposesId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<CustomFieldValue> getCustomFieldInstances() {
        return customFieldInstances;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Destination> getDestinations() {
        return destinations;
    }

    public ArrayList<DocumentChangeHistory> getDocumentChangeHistories() {
        return documentChangeHistories;
    }

    public String getDocumentType() {
        return documentType;
    }

    public ArrayList<FileRepertory> getFileRepertories() {
        return fileRepertories;
    }

    public ApplyProcess getLastAPC() {
        return lastAPC;
    }

    public String getOrderArr() {
        return orderArr;
    }

    public int getOrderArrNum() {
        return orderArrNum;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectNum() {
        return projectNum;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public Staff getSender() {
        return sender;
    }

    public Staff getStaff() {
        return staff;
    }

    public String getStaffId() {
        return staffId;
    }

    public ArrayList<Traveller> getTravellers() {
        return travellers;
    }

    public ArrayList<Travel> getTravels() {
        return travels;
    }

    public String getTxm() {
        return txm;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // A null applyId falls back to identity hashing, so such objects only equal
        // themselves in hash-based collections.
        if (applyId != null) {
            return applyId.hashCode();
        }
        return super.hashCode();
    }

    public Boolean isInternational() {
        return international;
    }

    /**
     * Never returns null: an unset flag reads as false.
     */
    public Boolean isLongApplyFor() {
        if (longApplyFor == null) {
            return false;
        }
        return longApplyFor;
    }

    public boolean isReimbursed() {
        return reimbursed;
    }

    public boolean isVisa() {
        return visa;
    }

    public boolean isVisaNumber() {
        return visaNumber;
    }

    /**
     * Copies the ids and the project and action fields into a new Reimburse. projectNum becomes
     * the report name, and the creation time is the current system time in millis.
     */
    public Reimburse newExpense() {
        Reimburse reimburse = new Reimburse();
        reimburse.setApplyId(applyId);
        reimburse.setCompanyId(companyId);
        reimburse.setProjectId(projectId);
        reimburse.setUserId(userId);
        reimburse.setStaffId(staffId);
        reimburse.setProjectName(projectName);
        reimburse.setReimburseReportName(projectNum);
        reimburse.setActionType(actionType);
        reimburse.setReimburseCreateDate(System.currentTimeMillis());
        return reimburse;
    }

    /**
     * 记录变更
     *
     * @param old
     */
    public void record(Apply old) {
        if (documentChangeHistories == null) {
            documentChangeHistories = new ArrayList<>();
        }
        // Etc/GMT-8 is UTC+8, because POSIX zone ids invert the sign, so the timestamp is written
        // in that zone.
        String date = DateTime
                .now()
                .withZone(DateTimeZone.forID("Etc/GMT-8"))
                .toString("yyyy-MM-dd HH:mm:ss");
        // The end date is compared with DateUtils.sameDay, and a change is only reported when the
        // day itself differs.
        boolean check = DateUtils.sameDay(applyEndDate, old.applyEndDate);
        ArrayList<String> strings = new ArrayList<>();
        if (!check) {
            strings.add("出差结束时间由" + DateUtils.getCommonDate(old.applyEndDate) + "改为" + DateUtils.getCommonDate(applyEndDate));
        }
        // The Gson round trip makes detached copies, so the removals below never touch either
        // object's real lists. Despite their names, oldTravels holds this object's legs and
        // newTravels holds old's legs.
        Gson gson = new Gson();
        ArrayList<Travel> oldTravels = gson.fromJson(gson.toJson(travels), new TypeToken<ArrayList<Travel>>() {
        }.getType());
        ArrayList<Travel> newTravels = gson.fromJson(gson.toJson(old.getTravels()), new TypeToken<ArrayList<Travel>>() {
        }.getType());
        // Each leg from old is matched against this object's legs with Travel.equals. With no
        // match it is reported as deleted. With a match the leg is removed from the copy and
        // reported as changed when allTheSame fails. Example: old = [A, B], this = [A', C], where
        // A' equals A but differs in detail. This gives "删除 B", "A 修改为 A'", and then "新增 C" from
        // the leftover loop.
        for (Travel travel :
                newTravels) {
            int index = oldTravels.indexOf(travel);
            if (index == -1) {
                //无对应项，则说明需要删除
                strings.add("删除 " + travel.toChangedString());
            } else {
                Travel temp_old = oldTravels.remove(index);
                if (!travel.allTheSame(temp_old)) {
                    strings.add(travel.toChangedString() + " " + "修改为 " + temp_old.toChangedString());
                }
            }
        }
        // Legs still left were not matched by any leg of old, so they are new in this object.
        if (oldTravels.size() > 0) {
            for (Travel travel :
                    oldTravels) {
                strings.add("新增 " + travel.toChangedString());
            }
        }
        if (strings.size() > 0) {
            documentChangeHistories.add(new DocumentChangeHistory(date, strings));
        }
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setApplyDate(long applyDate) {
        this.applyDate = applyDate;
    }

    public void setApplyEndDate(long applyEndDate) {
        this.applyEndDate = applyEndDate;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyMoney(double applyMoney) {
        this.applyMoney = applyMoney;
    }

    public void setApplyProcesses(ArrayList<ApplyProcess> applyProcesses) {
        this.applyProcesses = applyProcesses;
    }

    public void setApplyStartDate(long applyStartDate) {
        this.applyStartDate = applyStartDate;
    }

    public void setApprovalDateTime(String approvalDateTime) {
        this.approvalDateTime = approvalDateTime;
    }

    public void setApprovalState(int approvalState) {
        this.approvalState = approvalState;
    }

    public void setBusinessPurposesId(String businessPurposesId) {
        this.businessPurposesId = businessPurposesId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomFieldInstances(ArrayList<CustomFieldValue> customFieldInstances) {
        this.customFieldInstances = customFieldInstances;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinations(ArrayList<Destination> destinations) {
        this.destinations = destinations;
    }

    public void setDocumentChangeHistories(ArrayList<DocumentChangeHistory> documentChangeHistories) {
        this.documentChangeHistories = documentChangeHistories;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setFileRepertories(ArrayList<FileRepertory> fileRepertories) {
        this.fileRepertories = fileRepertories;
    }

    public void setInternational(Boolean international) {
        this.international = international;
    }

    public void setLastAPC(ApplyProcess lastAPC) {
        this.lastAPC = lastAPC;
    }

    public void setLongApplyFor(Boolean longApplyFor) {
        this.longApplyFor = longApplyFor;
    }

    public void setOrderArr(String orderArr) {
        this.orderArr = orderArr;
    }

    public void setOrderArrNum(int orderArrNum) {
        this.orderArrNum = orderArrNum;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectNum(String projectNum) {
        this.projectNum = projectNum;
    }

    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public void setReimbursed(boolean reimbursed) {
        this.reimbursed = reimbursed;
    }

    public void setSender(Staff sender) {
        this.sender = sender;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
    }

    public void setTravels(ArrayList<Travel> travels) {
        this.travels = travels;
    }

    public void setTxm(String txm) {
        this.txm = txm;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVisa(boolean visa) {
        this.visa = visa;
    }

    public void setVisaNumber(boolean visaNumber) {
        this.visaNumber = visaNumber;
    }

    @Override
    public String toString() {
        return "Apply{" + "travels=" + travels + '}';
    }

    /**
     * Ascending by applyStartDate only. Two different applications with the same start compare as
     * 0, so sorted sets keep only one of them.
     */
    @Override
    public int compareTo(@NonNull Apply o) {
        if (applyStartDate > o.applyStartDate) {
            return 1;
        }
        if (applyStartDate == o.applyStartDate) {
            return 0;
        }
        return -1;
    }
}
