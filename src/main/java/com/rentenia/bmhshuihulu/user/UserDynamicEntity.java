/*
 * Read-only record of one forum activity. The fields have no setters and are returned as stored;
 * Created stays a string, so any date formatting is left to the caller, and unassigned numbers
 * read as 0.
 */
package com.rentenia.bmhshuihulu.user;

/**
 * A user's latest forum activity: a post (ContentType 1) or a reply, with the topic's title and
 * picture, and TotalNum, how many the user has.
 */
public class UserDynamicEntity {
	private String ImgUrl;
	private String Title;
	private String Content;
	private String Created;
	private int ContentType;
	private int TotalNum;

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getCreated() {
		return Created;
	}

	public int getContentType() {
		return ContentType;
	}

	public int getTotalNum() {
		return TotalNum;
	}
}
