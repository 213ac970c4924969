/*
 * Serializable data holder for one user photo: profile text fields, integer ids and counts, photo
 * dimensions and two image URLs, each with a plain getter and setter. The capitalised field names
 * stand as they are. GirlPicView reads ClickRate, IsClick, PhotoId and BigUrl to fill its counter,
 * icon, like request and image.
 */
package com.rentenia.bmhshuihulu.aiba;

import java.io.Serializable;

/**
 * 女生信息实体类
 */
public class GirlsEntity implements Serializable {
	private String Avatar;
	private String AreaInfo;
	private String Birthday;
	private String UserName;
	private String Gender;

	/**
	 * Exposed as getUserID and setUserID, whose capitalisation differs from the field's.
	 */
	private int UserId;
	private int ClickRate;
	/**
	 * A value of 1 selects the filled like icon in GirlPicView and makes a like tap send false;
	 * any other value counts as not liked.
	 */
	private int IsClick;
	private int PhotoId;
	private int Height;
	private int Width;

	private String Url;
	/**
	 * BigUrl is the image GirlPicView loads; Url is not read there.
	 */
	private String BigUrl;

	public String getAreaInfo() {
		return AreaInfo;
	}

	public String getAvatar() {
		return Avatar;
	}

	public String getBigUrl() {
		return BigUrl;
	}

	public String getBirthday() {
		return Birthday;
	}

	public int getClickRate() {
		return ClickRate;
	}

	public String getGender() {
		return Gender;
	}

	public int getHeight() {
		return Height;
	}

	public int getIsClick() {
		return IsClick;
	}

	public int getPhotoId() {
		return PhotoId;
	}

	public String getUrl() {
		return Url;
	}

	public int getUserID() {
		return UserId;
	}

	public String getUserName() {
		return UserName;
	}

	public int getWidth() {
		return Width;
	}

	public void setAreaInfo(String areaInfo) {
		AreaInfo = areaInfo;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public void setBigUrl(String bigUrl) {
		BigUrl = bigUrl;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public void setClickRate(int clickRate) {
		ClickRate = clickRate;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public void setHeight(int height) {
		Height = height;
	}

	public void setIsClick(int isClick) {
		IsClick = isClick;
	}

	public void setPhotoId(int photoId) {
		PhotoId = photoId;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public void setUserID(int userID) {
		UserId = userID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setWidth(int width) {
		Width = width;
	}

}
