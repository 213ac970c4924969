/*
 * Read-only holder of a two-part user list; both arrays stay raw JSON, and either is null when the
 * reply leaves its key out.
 */
package com.rentenia.bmhshuihulu.net.entity;

import com.google.gson.JsonArray;
import java.io.Serializable;

/**
 * A list of users in two parts: Content and the VIP users in UserVipList.
 */
public class ResultEntityTwo implements Serializable {
	private JsonArray Content;
	private JsonArray UserVipList;
	private String Extras;

	public JsonArray getContent() {
		return Content;
	}

	public JsonArray getUserVipList() {
		return UserVipList;
	}

	public String getExtras() {
		return Extras;
	}
}
