/*
 * Mutable, serializable cart or order line with plain getters and setters and no checks; the item,
 * the chosen SKU and the quantity are set field by field.
 */
package com.rentenia.bmhshuihulu.shop;

import java.io.Serializable;

/**
 * A line of the shopping cart or of an order: the item, its SKU and how many. Web pages send it
 * as JSON under these field names.
 */
public class GoodsEntity implements Serializable {
	/**
	 * A long, unlike the int itemId, so the two ids can't be used in place of each other without a
	 * cast.
	 */
	private long rowId;
	private int itemId;
	private String title;
	/**
	 * A double, so adding many lines can carry binary rounding; in Java, 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double price;
	private String pic;
	/**
	 * Text rather than a number, paired with skuName; nothing here keeps the two in step.
	 */
	private String skuId;
	private String skuName;
	/**
	 * setNum takes any int, zero and negatives included.
	 */
	private int num;
	private String ext;
	/**
	 * false until set; no method here acts on it.
	 */
	private boolean checked;

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
