/*
 * Only headimgurl and accountMoney have setters. Every other field keeps the value the object was
 * created or deserialized with.
 */
package com.rentenia.bmhshuihulu.model;

import java.io.Serializable;

/**
 * The signed-in user, as the backend sends it; a user id of 0 is a guest.
 */
public class User implements Serializable {
	private int userId;
	private String token;
	private String nickname;
	private int sex;
	private String birthday;
	private String headimgurl;
	private int myVoiceLength;
	/**
	 * Held as an int, so the balance has no fractional part.
	 */
	private int accountMoney;
	private boolean vip;

	public int getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public int getMyVoiceLength() {
		return myVoiceLength;
	}

	public int getAccountMoney() {
		return accountMoney;
	}

	public void setAccountMoney(int accountMoney) {
		this.accountMoney = accountMoney;
	}

	public boolean isVip() {
		return vip;
	}
}
