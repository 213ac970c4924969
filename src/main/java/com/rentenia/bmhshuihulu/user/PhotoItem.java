/*
 * Holds one photo's address, returned as stored; it stays null if never assigned.
 */
package com.rentenia.bmhshuihulu.user;

/**
 * A photo of a user's page.
 */
public class PhotoItem {
	private String Url;

	public String getUrl() {
		return Url;
	}
}
