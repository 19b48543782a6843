package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * A coin store row (SCORE_GOODS_LIST): the goods record read as GoodsDetailInfo reads it, plus the
 * stock left and the total. Keys a row does not carry stay null.
 */
public class JifenStoreListInfo extends GoodsDetailInfo {
	private String store;// 剩余量
	private String total;// 总量

	public JifenStoreListInfo(JSONObject jsonObject) throws DataParseException {
		// Like GoodsDetailInfo, no null check: the object goes straight to get.
		super(jsonObject);
		try {
			store = get(jsonObject, "store");
			total = get(jsonObject, "total");
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "JifenStoreListInfo [" + super.toString() + ", store=" + store
				+ ", total=" + total + "]";
	}

	public String getStore() {
		return store;
	}

	public String getTotal() {
		return total;
	}

}
