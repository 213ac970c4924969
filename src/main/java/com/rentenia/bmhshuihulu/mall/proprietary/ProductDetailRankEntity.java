/*
 * Serializable bean for one entry in a product's ranking grid: item id, picture, price and title,
 * each with a plain getter and setter.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import java.io.Serializable;

public class ProductDetailRankEntity implements Serializable {

	public int getItemId() {
		return ItemId;
	}

	public String getPic() {
		return Pic;
	}

	/**
	 * Price is a String here, whereas ProductDetailEntitiy keeps its prices as doubles.
	 */
	public String getPrice() {
		return Price;
	}

	public String getTitle() {
		return Title;
	}

	public void setItemId(int i) {
		ItemId = i;
	}

	public void setPic(String s) {
		Pic = s;
	}

	public void setPrice(String pri) {
		Price = pri;
	}

	public void setTitle(String s) {
		Title = s;
	}

	private int ItemId;
	private String Pic;
	private String Price;
	private String Title;
}
