package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The user's one shipping address. The keys are the ADDRESS_SAVE param names, so after a save the
 * screen rebuilds the address from its own params with the setters.
 */
public class ShippingAddressInfo extends XtomObject {
	private String name;// 收货人
	private String phone;// 联系电话
	private String province_id;// 省ID
	private String province;// 省
	private String city_id;// 市ID
	private String city;// 市
	private String county_id;// 县区ID
	private String county;// 县区
	private String address;// 详细地址

	public ShippingAddressInfo() {
		super();
	}

	public ShippingAddressInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				name = get(jsonObject, "name");
				phone = get(jsonObject, "phone");
				province_id = get(jsonObject, "province_id");
				province = get(jsonObject, "province");
				city_id = get(jsonObject, "city_id");
				city = get(jsonObject, "city");
				county_id = get(jsonObject, "county_id");
				county = get(jsonObject, "county");
				address = get(jsonObject, "address");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ShippingAddressInfo [name=" + name + ", phone=" + phone
				+ ", province_id=" + province_id + ", province=" + province
				+ ", city_id=" + city_id + ", city=" + city + ", county_id="
				+ county_id + ", county=" + county + ", address=" + address
				+ "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty_id() {
		return county_id;
	}

	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
