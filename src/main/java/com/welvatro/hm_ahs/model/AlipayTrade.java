/*
 * Holds the signed order string read from a server JSON reply under "alipaysign". A null object
 * leaves it null, and a JSON read error is rethrown as DataParseException.
 */
package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * An Alipay trade: the signed order string handed to the Alipay client.
 */
public class AlipayTrade extends XtomObject {
	private String alipaysign;// 签名后的订单信息

	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				alipaysign = get(jsonObject, "alipaysign");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "AlipayTrade [alipaysign=" + alipaysign + "]";
	}

	public String getAlipaysign() {
		return alipaysign;
	}

}
