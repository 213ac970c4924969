/*
 * Read-only holder of a title string that only getTitle exposes.
 */
package com.rentenia.bmhshuihulu.aiba;

public final class TitleHolder {
	private String title;
	public final String getTitle()
	{
		return this.title;
	}
}
