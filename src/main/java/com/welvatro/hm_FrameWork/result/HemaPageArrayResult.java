/*
 * Parses exactly like HemaArrayResult; the separate type only marks list replies that are paged.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 分页列表的返回结果(分页由调用方按 sys_pagesize 判断)
 */
public abstract class HemaPageArrayResult<T> extends HemaArrayResult<T> {

	public HemaPageArrayResult(JSONObject jsonObject)
			throws DataParseException {
		super(jsonObject);
	}
}
