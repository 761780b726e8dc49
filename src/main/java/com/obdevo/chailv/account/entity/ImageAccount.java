/*
 * Serializable holder for one image attached to an account entry, tying it to the account and user
 * by id and carrying its location, verification text and several integer status codes. The String
 * fields start as empty strings rather than null, and the numbers and the flag start at zero and
 * false.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

public class ImageAccount implements Serializable {
	
	/**
	 * Fixed serialVersionUID, so serialized instances, such as lists of these passed through
	 * Intent extras, stay readable for as long as the class keeps this value.
	 */
	private static final long serialVersionUID = -4715666486399728284L;
	/**
	 * Because each String field starts as "", its getter returns null only if a setter was given
	 * null.
	 */
	private String accountsId = "";		//账目的id
	private String userId = "";		//用户的id
	private String imgId = "";		//图片的id
	private String imgDescription = "";		//图片的描述  增值税发票，火车票.....等……
	private String imgUrl = "";	    //图片地址
	private String imgYzContent = "";		//图片验证信息
	private int imgYzState;		//图片验证状态     0普通 1拍照验证通过  2拍照验证不通过 3审核通过 4审核不通过  5未知 6新生成
	private long imgTime;		//图片时间
	private long imgCreateTime;		//图片创建时间
	private int reimburseState;		//是否报销   0正常 1已报销  
	private int imageState;		//图片状态   0未删除  1已删除  2删除失败
	/**
	 * The field is named isSelect, so the accessors follow the boolean bean pattern as isSelect()
	 * and setSelect().
	 */
	private boolean isSelect;	//是否选择
	
	
	
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public long getImgTime() {
		return imgTime;
	}
	public void setImgTime(long imgTime) {
		this.imgTime = imgTime;
	}
	public String getImgDescription() {
		return imgDescription;
	}
	public void setImgDescription(String imgDescription) {
		this.imgDescription = imgDescription;
	}
	public int getImgYzState() {
		return imgYzState;
	}
	public void setImgYzState(int imgYzState) {
		this.imgYzState = imgYzState;
	}
	public String getImgYzContent() {
		return imgYzContent;
	}
	public void setImgYzContent(String imgYzContent) {
		this.imgYzContent = imgYzContent;
	}
	public int getReimburseState() {
		return reimburseState;
	}
	public void setReimburseState(int reimburseState) {
		this.reimburseState = reimburseState;
	}
	public int getImageState() {
		return imageState;
	}
	public void setImageState(int imageState) {
		this.imageState = imageState;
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
	public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public long getImgCreateTime() {
		return imgCreateTime;
	}
	public void setImgCreateTime(long imgCreateTime) {
		this.imgCreateTime = imgCreateTime;
	}
	/**
	 * Static accessor for the serialization constant; it is not per-instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
