/*
 * Serializable data holder for one advertisement entry. It holds an item id, modification time,
 * picture, title, two text lines and a URL, all as strings with plain getters and setters.
 */
package com.rentenia.bmhshuihulu.aiba;

import java.io.Serializable;

/**
 * 美女墙广告实体类
 */
public class GirlsWallAdsEntity implements Serializable {
	private String itemId;
	/**
	 * Kept as a String, so no date parsing or ordering happens here.
	 */
	private String modiTime;
	private String pic;

	private String title;
	private String txt1;
	private String txt2;

	private String url;

	public String getItemId() {
		return itemId;
	}

	public String getModiTime() {
		return modiTime;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getTxt1() {
		return txt1;
	}

	public String getTxt2() {
		return txt2;
	}

	public String getUrl() {
		return url;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setModiTime(String modiTime) {
		this.modiTime = modiTime;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}

	public void setTxt2(String txt2) {
		this.txt2 = txt2;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
