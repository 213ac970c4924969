/*
 * Read-only profile of a searched user, filled from JSON. Distance arrives as text, unlike
 * RoundUserEntity's number. Wealth is a float and Charm a double, so code that formats them must
 * handle each type.
 */
package com.rentenia.bmhshuihulu.net.entity;

import java.io.Serializable;

/**
 * The user a search found.
 */
public class SearchUserInfoEntity implements Serializable {
	private int UserID;
	private String UserName;
	private String HeadImgURL;
	private int Gender;
	private String Birthday;
	private String AreaInfo;
	private String Distance;
	private String VoiceIntro;
	private int ShlVip;
	private float Wealth;
	private double Charm;
	/**
	 * A reply without this key leaves it false, the default of a boolean field.
	 */
	private boolean IsFriend;

	public int getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getHeadImgURL() {
		return HeadImgURL;
	}

	public int getGender() {
		return Gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public String getAreaInfo() {
		return AreaInfo;
	}

	public String getDistance() {
		return Distance;
	}

	public String getVoiceIntro() {
		return VoiceIntro;
	}

	public int getShlVip() {
		return ShlVip;
	}

	public float getWealth() {
		return Wealth;
	}

	public double getCharm() {
		return Charm;
	}

	/**
	 * The getter is named isFriend, not after the field, so code that looks for getIsFriend won't
	 * find it.
	 */
	public boolean isFriend() {
		return IsFriend;
	}
}
