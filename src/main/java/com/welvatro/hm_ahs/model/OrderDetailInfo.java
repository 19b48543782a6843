package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One exchange order in detail (SOLD_GET). Which of alipay, phone and address is filled depends
 * on the order type: withdraw, phone charge or goods.
 */
public class OrderDetailInfo extends XtomObject {
	private String name;// 商品名称
	private String score;// 所用金币
	private String num;// 数量
	private String pay_no;// 订单号
	private String alipay;// 提现账号
	private String phone;// 充值手机号
	private String address;// 收货地址
	private String regdate;// 下单时间：yyyy-MM-dd HH:mm:ss

	public OrderDetailInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				name = get(jsonObject, "name");
				score = get(jsonObject, "score");
				num = get(jsonObject, "num");
				pay_no = get(jsonObject, "pay_no");
				alipay = get(jsonObject, "alipay");
				phone = get(jsonObject, "phone");
				address = get(jsonObject, "address");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "OrderDetailInfo [name=" + name + ", score=" + score + ", num="
				+ num + ", pay_no=" + pay_no + ", alipay=" + alipay
				+ ", phone=" + phone + ", address=" + address + ", regdate="
				+ regdate + "]";
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getNum() {
		return num;
	}

	public String getPay_no() {
		return pay_no;
	}

	public String getAlipay() {
		return alipay;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getRegdate() {
		return regdate;
	}

}
