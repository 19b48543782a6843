package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One line of the user's coin record (SCORE_LIST).
 */
public class ScoreListInfo extends XtomObject {
	private String id;// 记录ID
	private String key_type;// 类型：1、收取；2、兑换；3、赠送
	private String score;// 金币数
	private String content;// 说明
	private String regdate;// 时间

	public ScoreListInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				key_type = get(jsonObject, "key_type");
				score = get(jsonObject, "score");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ScoreListInfo [id=" + id + ", key_type=" + key_type
				+ ", score=" + score + ", content=" + content + ", regdate="
				+ regdate + "]";
	}

	public String getKey_type() {
		return key_type;
	}

	public String getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

}
