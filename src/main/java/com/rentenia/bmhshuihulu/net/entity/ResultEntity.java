/*
 * Read-only page of a list reply; Content stays raw JSON, so each caller turns the rows into its
 * own entity type.
 */
package com.rentenia.bmhshuihulu.net.entity;

import com.google.gson.JsonArray;
import java.io.Serializable;

/**
 * One page of a list: the rows in Content, the page given and the number of pages and rows. Extras
 * is handed back with the next page's request.
 */
public class ResultEntity implements Serializable {
	private JsonArray Content;
	/**
	 * Page numbers are kept as the reply gives them; nothing here checks CurrentPage against
	 * PageTotal or RowTotal against Content's size.
	 */
	private int CurrentPage;
	private int PageTotal;
	private int RowTotal;
	private String Extras;

	public JsonArray getContent() {
		return Content;
	}

	public int getCurrentPage() {
		return CurrentPage;
	}

	public int getPageTotal() {
		return PageTotal;
	}

	public int getRowTotal() {
		return RowTotal;
	}

	public String getExtras() {
		return Extras;
	}
}
