/*
 * Read-only profile filled from JSON. It has a subset of SearchUserInfoEntity's fields, without
 * distance, VIP, wealth, charm or friendship, and it spells HeadImgURL as that class does, not as
 * RoundUserEntity's HeadImgUrl.
 */
package com.rentenia.bmhshuihulu.net.entity;

import java.io.Serializable;

/**
 * Another user's profile, as the user page shows it.
 */
public class UserInfoEntity implements Serializable {
	private int UserID;
	private int Gender;
	private String VoiceIntro;
	private String UserName;
	private String HeadImgURL;
	private String Birthday;
	private String AreaInfo;

	public int getUserID() {
		return UserID;
	}

	public int getGender() {
		return Gender;
	}

	public String getVoiceIntro() {
		return VoiceIntro;
	}

	public String getUserName() {
		return UserName;
	}

	public String getHeadImgURL() {
		return HeadImgURL;
	}

	public String getBirthday() {
		return Birthday;
	}

	public String getAreaInfo() {
		return AreaInfo;
	}
}
