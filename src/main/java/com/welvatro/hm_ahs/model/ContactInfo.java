/*
 * Holds one phone contact from JSON, with a flag showing whether that person has registered. The
 * getters use other names than the fields: getNickname returns name and getMobile returns phone.
 * toString prints the values under those getter names.
 */
package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ContactInfo extends XtomObject{

	private String name;// 好友昵称
	private String phone;// 手机号
	private String is_invite;// 好友是否已经注册：0、未注册；1、已注册
	/**
	 * There is no null check. A JSONException is rethrown as DataParseException.
	 */
	public ContactInfo(JSONObject jsonObject) throws DataParseException {
		try {
			name = get(jsonObject, "name");
			phone = get(jsonObject, "phone");
			is_invite = get(jsonObject, "is_invite");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
	public String getNickname() {
		return name;
	}
	public String getMobile() {
		return phone;
	}
	public String getIs_invite() {
		return is_invite;
	}
	@Override
	public String toString() {
		return "ContactInfo [nickname=" + name + ", mobile=" + phone
				+ ", is_invite=" + is_invite + "]";
	}
	
	
}
