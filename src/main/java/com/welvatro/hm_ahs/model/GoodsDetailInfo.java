/*
 * Holds the detail of one redeemable product parsed from JSON: the points and cash it needs, its
 * stock, its limits and two images. Every value stays a string, so callers must parse score, price
 * and num before any arithmetic. price is in yuan to two decimals.
 */
package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodsDetailInfo extends XtomObject {
	private String id;// 商品ID
	private String name;// 商品名称
	private String score;// 所需积分
	private String price;// 所需现金：单位(元)，精确到小数点后两位。
	private String num;// 库存量
	private String warning;// 库存不足提示
	private String type;// 是否限时限量：0、否；1、是
	private String intro;// 商品简介
	private String limit;// 兑换规则
	private String imgurl;// 图片地址(对应截图Product)
	private String imgurl_big;// 详情大图

	/**
	 * There is no null check. Keys are read in turn, and the first JSONException is rethrown as
	 * DataParseException, so no partly filled object reaches the caller.
	 */
	public GoodsDetailInfo(JSONObject jsonObject) throws DataParseException {
		try {
			id = get(jsonObject, "id");
			name = get(jsonObject, "name");
			score = get(jsonObject, "score");
			price = get(jsonObject, "price");
			num = get(jsonObject, "num");
			warning = get(jsonObject, "warning");
			type = get(jsonObject, "type");
			intro = get(jsonObject, "intro");
			limit = get(jsonObject, "limit");
			imgurl = get(jsonObject, "imgurl");
			// The JSON key is imgurlbig, without the underscore the field name has.
			imgurl_big = get(jsonObject, "imgurlbig");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "GoodsDetailInfo [id=" + id + ", name=" + name + ", score="
				+ score + ", price=" + price + ", num=" + num + ", warning="
				+ warning + ", type=" + type + ", intro=" + intro + ", limit="
				+ limit + ", imgurl=" + imgurl + ", imgurl_big=" + imgurl_big
				+ "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getWarning() {
		return warning;
	}

	public String getType() {
		return type;
	}

	public String getIntro() {
		return intro;
	}

	public String getLimit() {
		return limit;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurl_big() {
		return imgurl_big;
	}

}
