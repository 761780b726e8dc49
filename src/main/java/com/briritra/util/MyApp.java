/*
 * Application subclass that holds state the old screens share within one process: the open
 * report's id and dates, the ids of its traffic, stay and other rows, edit-mode flags, and the
 * server id and name that login sets. The fields are plain members with no persistence, so they
 * return to their defaults when the process restarts.
 */
package com.briritra.util;

import android.app.Application;

/**
 * The old program's Application: the state its screens share (the open report, its dates, the
 * row being edited, the login's server id).
 */
public class MyApp extends Application {

	/**
	 * id is -1 until setId is called. setId also writes the id's decimal text to report_id, so the
	 * two agree until setReport_id changes report_id alone.
	 */
	private long id = -1L;
	private boolean modify;
	private boolean modify_update;
	private boolean flag_new;
	private boolean listItemOpen;
	private boolean tempUserInfo;
	/** the open report's row id as the forms read it: the meeting form's saved id, "-1" before one is saved */
	private String report_id = "-1";
	private String report_date;
	private String report_end_date;
	private String traffic_id;
	private String stay_id;
	private String other_id;
	/**
	 * Set by LoginActivity from the login reply; it stays null until a login succeeds in this
	 * process.
	 */
	private String server_id;
	private String title_username;

	public long getId() { return id; }
	/**
	 * For example, setId(42) makes getId() return 42 and getReport_id() return "42".
	 */
	public void setId(long id) { this.id = id; this.report_id = String.valueOf(id); }
	public boolean isModify() { return modify; }
	public void setModify(boolean modify) { this.modify = modify; }
	public boolean isModify_update() { return modify_update; }
	public void setModify_update(boolean modify_update) { this.modify_update = modify_update; }
	public void setFlag_new(boolean flag_new) { this.flag_new = flag_new; }
	public void setListItemOpen(boolean listItemOpen) { this.listItemOpen = listItemOpen; }
	public boolean isTempUserInfo() { return tempUserInfo; }
	public void setTempUserInfo(boolean tempUserInfo) { this.tempUserInfo = tempUserInfo; }
	public String getReport_id() { return report_id; }
	public void setReport_id(String report_id) { this.report_id = report_id; }
	public String getReport_date() { return report_date; }
	public void setReport_date(String report_date) { this.report_date = report_date; }
	public void setReport_end_date(String report_end_date) { this.report_end_date = report_end_date; }
	public String getTraffic_id() { return traffic_id; }
	public void setTraffic_id(String traffic_id) { this.traffic_id = traffic_id; }
	public String getStay_id() { return stay_id; }
	public void setStay_id(String stay_id) { this.stay_id = stay_id; }
	public String getOther_id() { return other_id; }
	public void setOther_id(String other_id) { this.other_id = other_id; }
	public String getServer_id() { return server_id; }
	public void setServer_id(String server_id) { this.server_id = server_id; }
	public String getTitle_username() { return title_username; }
	public void setTitle_username(String title_username) { this.title_username = title_username; }
}
