/*
 * Sets BaseFmtApps' two type numbers; all loading and display come from the base class.
 */
package com.rentenia.bmhshuihulu.amusement;

/**
 * The 手机游戏 tab: the games (app type 4) under the ads recommended as type 1.
 */
public class FmtMobileGames extends BaseFmtApps {

	public FmtMobileGames() {
		gameTag = 4;
		adsTag = 1;
	}
}
