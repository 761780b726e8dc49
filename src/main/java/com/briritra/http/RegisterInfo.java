/*
 * Carries a user's registration data as nine string fields behind getters and setters whose names
 * use underscores (getUser_name) while the fields use camel case. The constructor sets every field
 * to an empty string, so a new object reports empty text, never null, for anything not yet set.
 * The setters store whatever they are given, including null.
 */
package com.briritra.http;

public class RegisterInfo {
	
	/**
	 * Fields change only through the setters below, and nothing in this class validates, trims or
	 * formats the values.
	 */
	private String userName;
	private String userPassword;
	private String name;
	private String userPhonenumber;
	private String userFamilyAddress;
	private String userIdNumber;
	/**
	 * Kept next to userLoginPlatform and, like it, left as an empty string unless a setter fills
	 * it.
	 */
	private String userUid;
	private String userLoginPlatform;
	private String userBankId;
	
	public RegisterInfo(){
		this.userName = "";
		this.userPassword = "";
		this.name = "";
		this.userPhonenumber = "";
		this.userFamilyAddress = "";
		this.userIdNumber = "";
		this.userUid = "";
		this.userLoginPlatform = "";
		this.userBankId = "";
	}
	//user_name为用户登录名称,user_password为用户登陆密码
	public String getUser_name(){
		return userName;
	}
	public void setUser_name(String userName){
		this.userName = userName;
	}
	public String getUser_password(){
		return userPassword;
	}
	public void setUser_password(String userPassword){
		this.userPassword = userPassword;
	}
	//name为用户真实姓名
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name = name;
	}
	//user_phonenumber为用户的电话号码
	public String getUser_phonenumber(){
		return userPhonenumber;
	}
	public void setUser_phonenumber(String userPhonenumber){
		this.userPhonenumber = userPhonenumber;
	}
	//user_familyaddress为用户家庭住址
	public String getUser_familyaddress(){
		return userFamilyAddress;
	}
	public void setUser_familyaddress(String userFamilyAddress){
		this.userFamilyAddress = userFamilyAddress;
	}
	//user_idnumber为用户的身份证号
	public String getUser_idnumber(){
		return userIdNumber;
	}
	public void setUser_idnumber(String userIdNumber){
		this.userIdNumber = userIdNumber;
	}
	//user_uid为登录第三方平台后的用户id
	public String getUser_uid(){
		return userUid;
	}
	public void setUser_uid(String userUid){
		this.userUid = userUid;
	}
	//user_loginplatform为登录第三方平台
	public String getUser_loginplatform(){
		return userLoginPlatform;
	}
	public void setUser_loginplatform(String userLoginPlatform){
		this.userLoginPlatform = userLoginPlatform;
	}
	//user_bankId为用户的银行卡ID
	public String getUser_bankId(){
		return userBankId;
	}
	public void setUser_bankId(String userBankId){
		this.userBankId = userBankId;
	}
}
