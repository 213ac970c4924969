/*
 * Read-only record of one listing. The fields have no setters or constructor, the getters return
 * them as stored, and a field never assigned stays 0 or null.
 */
package com.rentenia.bmhshuihulu.showplaza;

/**
 * An app or game of the app centre, as the backend lists it: where its APK is (LoadPath), its
 * package (PackName) and its icon.
 */
public class AppCenterEntity {
	private int AppID;
	private String Title;
	private int Downloads;
	private String PackName;
	private String LoadPath;
	private String Icon;

	public int getAppID() {
		return AppID;
	}

	public String getTitle() {
		return Title;
	}

	public int getDownloads() {
		return Downloads;
	}

	public String getPackName() {
		return PackName;
	}

	public String getLoadPath() {
		return LoadPath;
	}

	public String getIcon() {
		return Icon;
	}
}
