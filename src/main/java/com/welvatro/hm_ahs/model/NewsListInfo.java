package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One row of a news category. A non-empty link_url opens as a web page instead of the detail.
 */
public class NewsListInfo extends XtomObject {
	private String id;// 新闻ID
	private String title;// 标题
	private String imgurl;// 缩略图
	private String readcount;// 阅读数
	private String regdate;// 发布时间
	private String source;// 来源
	private String link_url;// 外链地址

	public NewsListInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				title = get(jsonObject, "title");
				imgurl = get(jsonObject, "imgurl");
				readcount = get(jsonObject, "readcount");
				regdate = get(jsonObject, "regdate");
				source = get(jsonObject, "source");
				link_url = get(jsonObject, "link_url");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "NewsListInfo [id=" + id + ", title=" + title + ", imgurl="
				+ imgurl + ", readcount=" + readcount + ", regdate=" + regdate
				+ ", source=" + source + ", link_url=" + link_url + "]";
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getReadcount() {
		return readcount;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getSource() {
		return source;
	}

	public String getLink_url() {
		return link_url;
	}

}
