/*
 * Mutable, serializable shipping address. Province and city each come as a name (s_) and an id
 * (c_), set separately. Nothing here checks that a name matches its id, so callers must set both
 * together.
 */
package com.rentenia.bmhshuihulu.shop;

import java.io.Serializable;

/**
 * The saved shipping address.
 */
public class AddressEntity implements Serializable {
	/**
	 * id has a setter but no getter, so no method in this class reads it back.
	 */
	private int id;
	private String s_province;
	/**
	 * 0 until set, the int default, just as the name fields are null until set.
	 */
	private int c_provinceid;
	private String s_city;
	private int c_cityid;
	private String s_address;
	private String s_name;
	/**
	 * Kept as text, not a number, so leading zeros and symbols are kept.
	 */
	private String s_mobile;

	public void setId(int id) {
		this.id = id;
	}

	public String getS_province() {
		return s_province;
	}

	public void setS_province(String s_province) {
		this.s_province = s_province;
	}

	public int getC_provinceid() {
		return c_provinceid;
	}

	public void setC_provinceid(int c_provinceid) {
		this.c_provinceid = c_provinceid;
	}

	public String getS_city() {
		return s_city;
	}

	public void setS_city(String s_city) {
		this.s_city = s_city;
	}

	public int getC_cityid() {
		return c_cityid;
	}

	public void setC_cityid(int c_cityid) {
		this.c_cityid = c_cityid;
	}

	public String getS_address() {
		return s_address;
	}

	public void setS_address(String s_address) {
		this.s_address = s_address;
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public String getS_mobile() {
		return s_mobile;
	}

	public void setS_mobile(String s_mobile) {
		this.s_mobile = s_mobile;
	}
}
