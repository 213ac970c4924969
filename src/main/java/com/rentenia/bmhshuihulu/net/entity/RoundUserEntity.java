package com.rentenia.bmhshuihulu.net.entity;

import java.io.Serializable;

/**
 * A user of the nearby and newcomer lists.
 */
public class RoundUserEntity implements Serializable {
	private int UserID;

	public int getUserID() {
		return UserID;
	}
}
