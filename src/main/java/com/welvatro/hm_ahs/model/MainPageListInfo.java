package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One home-page entry, a row or a banner page. key_type says what key_id points to; model picks
 * how an ad entry opens.
 */
public class MainPageListInfo extends XtomObject {
	private String id;// 主键
	private String key_type;// 类型：1、新闻；2、广告；3、商品
	private String key_id;// 对应类型下的ID
	private String title;// 标题
	private String model;// 子类型：商品1、4提现，2充话费，其他兑换；广告1扫码推广
	private String imgurl;// 图片地址
	private String link_url;// 链接地址
	private String share;// 分享地址
	private String readcount;// 阅读数
	private String promote;// 是否推荐：1、是
	private String price;// 价格(元)
	private String score;// 所需金币

	public MainPageListInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				key_type = get(jsonObject, "key_type");
				key_id = get(jsonObject, "key_id");
				title = get(jsonObject, "title");
				model = get(jsonObject, "model");
				imgurl = get(jsonObject, "imgurl");
				link_url = get(jsonObject, "link_url");
				share = get(jsonObject, "share");
				readcount = get(jsonObject, "readcount");
				promote = get(jsonObject, "promote");
				price = get(jsonObject, "price");
				score = get(jsonObject, "score");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "MainPageListInfo [id=" + id + ", key_type=" + key_type
				+ ", key_id=" + key_id + ", title=" + title + ", model="
				+ model + ", imgurl=" + imgurl + ", link_url=" + link_url
				+ ", share=" + share + ", readcount=" + readcount
				+ ", promote=" + promote + ", price=" + price + ", score="
				+ score + "]";
	}

	public String getId() {
		return id;
	}

	public String getKey_type() {
		return key_type;
	}

	public String getKey_id() {
		return key_id;
	}

	public String getTitle() {
		return title;
	}

	public String getModel() {
		return model;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getShare() {
		return share;
	}

	public String getReadcount() {
		return readcount;
	}

	public String getPromote() {
		return promote;
	}

	public String getPrice() {
		return price;
	}

	public String getScore() {
		return score;
	}

}
