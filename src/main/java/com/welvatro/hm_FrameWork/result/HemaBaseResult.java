/*
 * Reads the status fields that every reply carries; a missing or non-numeric success or error_code
 * field fails the whole parse.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 服务器返回结果：success(1成功,0失败)、msg、error_code
 */
public class HemaBaseResult extends XtomObject {
	private boolean success;
	private String msg;
	private int error_code;

	public HemaBaseResult(JSONObject jsonObject) throws DataParseException {
		try {
			// Only the value 1 counts as success; 0 or any other number means failure.
			success = jsonObject.getInt("success") == 1;
			msg = get(jsonObject, "msg");
			error_code = jsonObject.getInt("error_code");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}
}
