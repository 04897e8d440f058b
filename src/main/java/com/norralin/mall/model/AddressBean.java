/*
 * Carries one address record as a fully mutable bean, with every field a String that has a
 * matching getter and setter. It implements Serializable with a fixed serialVersionUID, so
 * instances can be written and read back as long as the field names stay the same.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class AddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Snake_case and camelCase names are mixed, and the accessors copy them exactly, as in
	 * getUser_id and getProvince_id. Renaming a field or an accessor changes the property name
	 * that bean-style tools derive. Renaming a field also leaves it at its default when older
	 * serialized data is read back.
	 */
	private String id;
	private String user_id;
	private String receiverName;
	private String receiverPhoneNumber;
	private String receiverPostcode;
	private String province_id;
	private String city_id;
	private String district_id;
	private String address;
	private String address_detail;
	/**
	 * status is free text, and nothing here limits its values.
	 */
	private String status;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public String getReceiverPhoneNumber() {
		return receiverPhoneNumber;
	}
	public void setReceiverPhoneNumber(String receiverPhoneNumber) {
		this.receiverPhoneNumber = receiverPhoneNumber;
	}
	public String getReceiverPostcode() {
		return receiverPostcode;
	}
	public void setReceiverPostcode(String receiverPostcode) {
		this.receiverPostcode = receiverPostcode;
	}
	public String getProvince_id() {
		return province_id;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getDistrict_id() {
		return district_id;
	}
	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress_detail() {
		return address_detail;
	}
	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
