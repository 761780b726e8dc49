/*
 * Groups eight strings that describe a client and its device: system type, software and config
 * versions, user id, MAC address, IMEI, device mode and OS release. Each has an underscore-named
 * getter and setter. Every field starts as an empty string in the constructor, so unset values
 * read as empty text, not null. The setters keep whatever they receive without checking it.
 */
package com.briritra.http;

public class TempInfo {
	private String onlineSystemType;
	private String onlineSoftwareVersion;
	/**
	 * Held as text like the software version above, so any ordering or comparison of versions is
	 * left to the code that reads these fields.
	 */
	private String onlineConfigVersion;
	private String onlineUserId;
	private String onlineMacAddress;
	private String onlineImei;
	private String onlineDeviceMode;
	private String onlineVersionRelease;
	
	public TempInfo(){
		this.onlineSystemType = "";
		this.onlineSoftwareVersion = "";
		this.onlineConfigVersion = "";
		this.onlineUserId = "";
		this.onlineMacAddress = "";
		this.onlineImei = "";
		this.onlineDeviceMode = "";
		this.onlineVersionRelease = "";
	}
	
	public String getOnline_system_type(){
		return onlineSystemType;
	}
	public void setOnline_system_type(String onlineSystemType){
		this.onlineSystemType = onlineSystemType;
	}
	public String getOnline_software_version(){
		return onlineSoftwareVersion;
	}
	public void setOnline_software_version(String onlineSoftwareVersion){
		this.onlineSoftwareVersion = onlineSoftwareVersion;
	}
	public String getOnline_config_version(){
		return onlineConfigVersion;
	}
	public void setOnline_config_version(String onlineConfigVersion){
		this.onlineConfigVersion = onlineConfigVersion;
	}
	public String getOnline_user_id(){
		return onlineUserId;
	}
	public void setOnline_user_id(String onlineUserId){
		this.onlineUserId = onlineUserId;
	}
	public String getOnline_mac_address(){
		return onlineMacAddress;
	}
	public void setOnline_mac_address(String onlineMacAddress){
		this.onlineMacAddress = onlineMacAddress;
	}
	public String getOnline_imei(){
		return onlineImei;
	}
	public void setOnline_imei(String onlineImei){
		this.onlineImei = onlineImei;
	}
	public String getOnline_device_mode(){
		return onlineDeviceMode;
	}
	public void setOnline_device_mode(String onlineDeviceMode){
		this.onlineDeviceMode = onlineDeviceMode;
	}
	public String getOnline_version_release(){
		return onlineVersionRelease;
	}
	public void setOnline_version_release(String onlineVersionRelease){
		this.onlineVersionRelease = onlineVersionRelease;
	}
}
