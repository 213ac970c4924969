/*
 * Read-only user row filled from JSON. HelloAdapter shows its name and head image, and ActSayHello
 * greets it by UserID. Distance is a number here, unlike the text Distance of
 * SearchUserInfoEntity.
 */
package com.rentenia.bmhshuihulu.net.entity;

import java.io.Serializable;

/**
 * A user of the nearby and newcomer lists.
 */
public class RoundUserEntity implements Serializable {
	private int UserID;
	private String UserName;
	private String HeadImgUrl;
	private int Gender;
	private String Birthday;
	private double Distance;

	public int getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getHeadImgUrl() {
		return HeadImgUrl;
	}

	public int getGender() {
		return Gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public double getDistance() {
		return Distance;
	}
}
