package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The coins one ad action earned (LOCK_OPERATE). score is numeric text.
 */
public class Point extends XtomObject {
	private String score;// 本次获得的金币数

	public Point(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				score = get(jsonObject, "score");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Point [score=" + score + "]";
	}

	public String getScore() {
		return score;
	}

}
