/*
 * Gson fills the fields by name from the reply's SKU objects, so SukName and Price must match
 * those keys as spelled.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import java.io.Serializable;

/**
 * A SKU of a product detail: its id, name and price.
 */
public class ProductDetailSkuEntity implements Serializable {

	private int id;
	private String SukName;
	private double Price;

	public int getId() {
		return id;
	}

	public String getSukName() {
		return SukName;
	}

	public double getPrice() {
		return Price;
	}
}
