package com.rentenia.bmhshuihulu.amusement;

/**
 * A recommended entry: a banner or an ad. url is where a tap leads (an "app://" link names an app
 * to download), txt1 its picture.
 */
public class AsmTuiJianEntity {
	public String url;
	public String txt1;
}
