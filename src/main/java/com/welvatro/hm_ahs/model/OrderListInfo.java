package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One row of the exchange order list (SOLD_LIST). type picks the detail screen.
 */
public class OrderListInfo extends XtomObject {
	private String id;// 订单ID
	private String type;// 订单类型：1、提现；2、充话费；3、兑换商品
	private String checkflag;// 处理状态：0、处理中；1、已完成(可删除)
	private String name;// 商品名称
	private String score;// 所用金币
	private String regdate;// 下单时间

	public OrderListInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				type = get(jsonObject, "type");
				checkflag = get(jsonObject, "checkflag");
				name = get(jsonObject, "name");
				score = get(jsonObject, "score");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "OrderListInfo [id=" + id + ", type=" + type + ", checkflag="
				+ checkflag + ", name=" + name + ", score=" + score
				+ ", regdate=" + regdate + "]";
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getCheckflag() {
		return checkflag;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getRegdate() {
		return regdate;
	}

}
