package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One element of an app's "apptasklist": a task step and the coins it earns.
 */
public class PointRule extends XtomObject {
	private String id;// 规则ID
	private String content;// 任务说明
	private String score;// 完成可得金币

	public PointRule(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				content = get(jsonObject, "content");
				score = get(jsonObject, "score");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "PointRule [id=" + id + ", content=" + content + ", score="
				+ score + "]";
	}

}
