package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A province, city or county. parentid "0" marks a province.
 */
public class DistrictInfo extends XtomObject {
	private String id;// 地区ID
	private String name;// 地区名称
	private String parentid;// 上级地区ID：0、省级

	public DistrictInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				parentid = get(jsonObject, "parentid");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "DistrictInfo [id=" + id + ", name=" + name + ", parentid="
				+ parentid + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentid() {
		return parentid;
	}

}
