/*
 * Result that holds a list, parsed element by element through the subclass's parse after the base
 * status fields have been read.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 带对象列表(objects)的返回结果，每个元素在构造时即解析
 */
public abstract class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public HemaArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		try {
			// 失败时可能没有objects
			if (!jsonObject.isNull("objects")) {
				JSONArray array = jsonObject.getJSONArray("objects");
				// parse is called from this constructor, before any subclass constructor body
				// runs. An element that is not a JSON object makes the whole result fail with
				// DataParseException.
				for (int i = 0; i < array.length(); i++)
					objects.add(parse(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/** 解析列表中的一个元素 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	/** 对象列表，不为null */
	public ArrayList<T> getObjects() {
		return objects;
	}
}
