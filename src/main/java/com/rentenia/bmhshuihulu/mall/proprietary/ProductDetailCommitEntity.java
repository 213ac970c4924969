/*
 * Gson fills these fields by their capitalised names, so the names must match the reply's keys
 * exactly.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import java.io.Serializable;

/**
 * A buyer's comment on a product.
 */
public class ProductDetailCommitEntity implements Serializable {

	private String UserName;
	private String Content;
	private String Created;

	public String getUserName() {
		return UserName;
	}

	public String getContent() {
		return Content;
	}

	public String getCreated() {
		return Created;
	}
}
