/*
 * Holds one address for display in a list. It has province, city and district fields where
 * AddressBean has *_id fields. It is read-only and, unlike AddressBean, does not implement
 * Serializable.
 */
package com.norralin.mall.model;

public class AddressList {
	private String id;
	private String receiver_name;
	private String phone_number;
	private String province;
	private String city;
	private String district;
	private String address_detail;
	private String status;
	public String getId() {
		return id;
	}
	public String getReceiver_name() {
		return receiver_name;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getDistrict() {
		return district;
	}
	public String getAddress_detail() {
		return address_detail;
	}
	public String getStatus() {
		return status;
	}
}
