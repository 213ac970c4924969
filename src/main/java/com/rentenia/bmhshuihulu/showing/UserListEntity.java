/*
 * Plain holder for one entry of a user list, with a getter and setter for each field. Every field
 * is a String, including the levels and state, which ShowMainEntity keeps as int.
 */
package com.rentenia.bmhshuihulu.showing;

import com.rentenia.bmhshuihulu.BaseEntity3;

public class UserListEntity extends BaseEntity3{
	
	private String AnchorLevel;
	private String HeadImgURL;
	private String Sex;
	
	
	public String getAnchorLevel() {
		return AnchorLevel;
	}
	public String getHeadImgURL() {
		return HeadImgURL;
	}
	
	public String getLiangNo() {
		return liangNo;
	}
	public String getNickName() {
		return nickName;
	}
	public String getRoleid() {
		return roleid;
	}
	public String getSex() {
		return Sex;
	}
	public String getState() {
		return State;
	}
	public String getUserId() {
		return userId;
	}
	public String getViptype() {
		return viptype;
	}
	public String getWealthLevel() {
		return WealthLevel;
	}
	public void setAnchorLevel(String anchorLevel) {
		AnchorLevel = anchorLevel;
	}
	public void setHeadImgURL(String headImgURL) {
		HeadImgURL = headImgURL;
	}
	
	public void setLiangNo(String liangNo) {
		this.liangNo = liangNo;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public void setState(String state) {
		State = state;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setViptype(String viptype) {
		this.viptype = viptype;
	}
	public void setWealthLevel(String wealthLevel) {
		WealthLevel = wealthLevel;
	}
	/**
	 * The fields are declared after the accessors; Java lets methods use fields declared later in
	 * the class.
	 */
	private String WealthLevel;
	private String liangNo;
	private String nickName;
	private String roleid;
	private String State;
	private String userId;
	private String viptype;
	
	

}
