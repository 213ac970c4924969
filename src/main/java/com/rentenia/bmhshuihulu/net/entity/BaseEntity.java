/*
 * Read-only reply envelope: with no setters, its fields can only be filled reflectively from JSON,
 * and msg stays an untyped JsonElement for each caller to read as it needs.
 */
package com.rentenia.bmhshuihulu.net.entity;

import com.google.gson.JsonElement;
import java.io.Serializable;

/**
 * The reply envelope {"code":"Success","msg":...}: code "Success" means the request was done,
 * and msg carries the payload or the reason it was refused.
 */
public class BaseEntity implements Serializable {
	private String code;
	private JsonElement msg;

	public String getCode() {
		return code;
	}

	public JsonElement getMsg() {
		return msg;
	}
}
