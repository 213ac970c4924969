/*
 * Serializable bean for one product's detail: id, title, sale and old prices, buyer count, image
 * URLs, a SKU array and a properties string. Every accessor reads or writes its field directly,
 * with no validation or defaults.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import java.io.Serializable;

public class ProductDetailEntitiy implements Serializable {

	public int getBuyNum() {
		return BuyNum;
	}

	public String getImgDesc() {
		return ImgDesc;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	/**
	 * The array is returned as stored. ProductDetatilActivity builds one banner entry from each
	 * URL in it.
	 */
	public String[] getImgsList() {
		return ImgsList;
	}

	public String getItemId() {
		return ItemId;
	}

	public ProductDetailSkuEntity[] getItemSku() {
		return ItemSku;
	}

	public double getOldPrice() {
		return OldPrice;
	}

	/**
	 * ProductDetatilActivity renders this string with Html.fromHtml.
	 */
	public String getProperties() {
		return Properties;
	}

	public double getSalePrice() {
		return SalePrice;
	}

	public String getTitle() {
		return Title;
	}

	public void setBuyNum(int i) {
		BuyNum = i;
	}

	public void setImgDesc(String s) {
		ImgDesc = s;
	}

	public void setImgUrl(String s) {
		ImgUrl = s;
	}

	/**
	 * The caller's array is kept as is, so later changes to it show through the getter.
	 */
	public void setImgsList(String imgs[]) {
		ImgsList = imgs;
	}

	public void setItemId(String s) {
		ItemId = s;
	}

	/**
	 * buildSkuOptions makes one radio button for each element of this array, in array order.
	 */
	public void setItemSku(ProductDetailSkuEntity skus[]) {
		ItemSku = skus;
	}

	public void setOldPrice(double d) {
		OldPrice = d;
	}

	public void setProperties(String s) {
		Properties = s;
	}

	public void setSalePrice(double d) {
		SalePrice = d;
	}

	public void setTitle(String s) {
		Title = s;
	}

	private int BuyNum;
	private String ImgDesc;
	private String ImgUrl;
	private String ImgsList[];
	private String ItemId;
	private ProductDetailSkuEntity ItemSku[];
	private double OldPrice;
	private String Properties;
	private double SalePrice;
	private String Title;
}
