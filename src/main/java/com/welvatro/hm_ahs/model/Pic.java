package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A news picture: a headline banner (NEWS_TOP_LIST, id is the news it opens) or one of a news
 * item's images (IMG_LIST).
 */
public class Pic extends XtomObject {
	private String id;// 图片ID(头条图为新闻ID)
	private String imgurl;// 图片地址
	private String imgurlbig;// 大图地址
	private String title;// 标题

	public Pic(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				title = get(jsonObject, "title");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Pic [id=" + id + ", imgurl=" + imgurl + ", imgurlbig="
				+ imgurlbig + ", title=" + title + "]";
	}

	public String getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getTitle() {
		return title;
	}

}
