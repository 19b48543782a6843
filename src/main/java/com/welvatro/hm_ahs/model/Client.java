/*
 * Holds a user profile parsed from JSON and supports Java serialization. All values, including lng
 * and lat, remain strings, so callers parse the coordinates themselves. A null object leaves every
 * field null.
 */
package com.welvatro.hm_ahs.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Client extends XtomObject implements Serializable{


	/**
	 * Fixed version id. Java serialization rejects a stream whose id differs, so changing it stops
	 * previously serialized objects from being read.
	 */
	private static final long serialVersionUID = 1L;
	private String client_id;
	private String nickname;
	private String charindex;
	private String avatar;
	private String sex;
	private String district_name;
	private String selfsign;
	private String lng;//经度
	private String lat;//纬度
	
	/**
	 * A JSONException from any key becomes DataParseException. toString is passed to log_i only
	 * after every field is set.
	 */
	public Client(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				charindex = get(jsonObject, "charindex");
				avatar = get(jsonObject, "avatar");
				sex = get(jsonObject, "sex");
				district_name = get(jsonObject, "district_name");
				selfsign = get(jsonObject, "selfsign");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	@Override
	public String toString() {
		return "Client [client_id=" + client_id + ", nickname=" + nickname
				+ ", charindex=" + charindex + ", avatar=" + avatar + ", sex="
				+ sex + ", district_name=" + district_name + ", selfsign="
				+ selfsign + ", lng=" + lng + ", lat=" + lat + "]";
	}
	public String getClient_id() {
		return client_id;
	}
	public String getNickname() {
		return nickname;
	}
	public String getCharindex() {
		return charindex;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getSex() {
		return sex;
	}
	public String getDistrict_name() {
		return district_name;
	}
	public String getSelfsign() {
		return selfsign;
	}
	public String getLng() {
		return lng;
	}
	public String getLat() {
		return lat;
	}
	
}
