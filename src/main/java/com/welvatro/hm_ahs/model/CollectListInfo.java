/*
 * Holds one favourites entry parsed from JSON: its own id, the kind of saved item, that item's id,
 * a title and an icon URL. key_type and key_id together point at the saved item, so a caller needs
 * both to locate it.
 */
package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class CollectListInfo extends XtomObject {
	private String id;// 收藏ID
	private String key_type;// 类型：1、H5广告；2、APP广告；3、职位；4、公司；5、文章；6、产品
	private String key_id;// 对应类型下的产品ID
	private String title;// 名称
	private String imgurl;// 收藏的图标

	/**
	 * There is no null guard: the argument goes straight to get, and a JSONException is wrapped in
	 * DataParseException.
	 */
	public CollectListInfo(JSONObject jsonObject) throws DataParseException {
		try {
			id = get(jsonObject, "id");
			key_type = get(jsonObject, "key_type");
			key_id = get(jsonObject, "key_id");
			title = get(jsonObject, "title");
			imgurl = get(jsonObject, "imgurl");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getKey_type() {
		return key_type;
	}

	public String getKey_id() {
		return key_id;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	@Override
	public String toString() {
		return "CollectListInfo [id=" + id + ", key_type=" + key_type
				+ ", key_id=" + key_id + ", title=" + title + ", imgurl="
				+ imgurl + "]";
	}

}
