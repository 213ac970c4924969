/*
 * A data holder for one recommended entry, filled by Gson from the fields url, txt1 and title.
 */
package com.rentenia.bmhshuihulu.amusement;

/**
 * A recommended entry: a banner or an ad. url is where a tap leads (an "app://" link names an app
 * to download), txt1 its picture, title its name.
 */
public class AsmTuiJianEntity {
	public String url;
	public String txt1;
	public String title;

	public String getUrl() {
		return url;
	}

	public String getTxt1() {
		return txt1;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Writes the same field that getTxt1 reads.
	 */
	public void setPic(String pic) {
		txt1 = pic;
	}
}
