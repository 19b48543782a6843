/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * the base of the app's models and small helpers.
 */
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public class XtomObject {

	public XtomObject() {
	}

	/**
	 * 取JSON中的字符串值，键不存在或为null时返回null
	 */
	protected String get(JSONObject jsonObject, String key) throws JSONException {
		if (!jsonObject.has(key) || jsonObject.isNull(key))
			return null;
		return jsonObject.getString(key);
	}

	/**
	 * 判断字符串是否为空(null或"")
	 */
	protected boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	protected void log_i(String msg) {
		if (XtomConfig.DEBUG)
			Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}

	protected void log_d(String msg) {
		if (XtomConfig.DEBUG)
			Log.d(getClass().getSimpleName(), String.valueOf(msg));
	}

	protected void log_e(String msg) {
		Log.e(getClass().getSimpleName(), String.valueOf(msg));
	}
}
