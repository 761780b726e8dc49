/*
 * Holds four login strings (name, password, uid and platform) behind underscore-named getters and
 * setters. The constructor starts each field as an empty string, so a getter returns empty text,
 * not null, until its setter is called.
 */
package com.briritra.http;

public class LoginInfo {
	//loginName为用户登录名称，loginPassword为用户登录密码,loginUid为用户登录uid
	private String loginName;
	private String loginPassword;
	private String loginUid;
	private String loginPlatform;
	
	public LoginInfo(){
	    this.loginName = "";
	    this.loginPassword = "";
	    this.loginUid = "";
	    this.loginPlatform = "";
	}
	
	public String getLogin_platform() {
		return loginPlatform;
	}
	public void setLogin_platform(String loginPlatform) {
		this.loginPlatform = loginPlatform;
	}
	public String getLogin_name(){
		return loginName;
	}
	public void setLogin_name(String loginName){
		this.loginName = loginName;
	}
	public String getLogin_password(){
		return loginPassword;
	}
	public void setLogin_password(String loginPassword){
		this.loginPassword = loginPassword;
	}
	public String getLogin_uid(){
		return loginUid;
	}
	public void setLogin_uid(String loginUid){
		this.loginUid = loginUid;
	}
}
