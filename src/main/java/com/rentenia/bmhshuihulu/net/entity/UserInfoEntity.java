package com.rentenia.bmhshuihulu.net.entity;

import java.io.Serializable;

/**
 * Another user's profile, as the user page shows it.
 */
public class UserInfoEntity implements Serializable {
	private int UserID;
	private int Gender;
	private String VoiceIntro;

	public int getUserID() {
		return UserID;
	}

	public int getGender() {
		return Gender;
	}

	public String getVoiceIntro() {
		return VoiceIntro;
	}
}
