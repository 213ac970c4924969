/*
 * Gson fills ID and Name by these exact field names, so they must match the reply's keys.
 */
package com.rentenia.bmhshuihulu.more;

/**
 * A province or city of the server's area list: {"ID":n,"Name":"..."}.
 */
public class AddressSetEntity {
	private int ID;
	private String Name;

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}
}
