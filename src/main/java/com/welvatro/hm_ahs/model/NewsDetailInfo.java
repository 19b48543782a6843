package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A news item in full (NEWS_GET). loveflag "1" means the asking user has collected it; the screen
 * flips it locally after LOVE_ADD or LOVE_REMOVE.
 */
public class NewsDetailInfo extends XtomObject {
	private String title;// 标题
	private String regdate;// 发布时间
	private String source;// 来源
	private String readcount;// 阅读数
	private String content;// 正文
	private boolean love;// 是否已收藏(loveflag：0、否；1、是)

	public NewsDetailInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				title = get(jsonObject, "title");
				regdate = get(jsonObject, "regdate");
				source = get(jsonObject, "source");
				readcount = get(jsonObject, "readcount");
				content = get(jsonObject, "content");
				love = "1".equals(get(jsonObject, "loveflag"));
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "NewsDetailInfo [title=" + title + ", regdate=" + regdate
				+ ", source=" + source + ", readcount=" + readcount
				+ ", content=" + content + ", love=" + love + "]";
	}

	public String getTitle() {
		return title;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getSource() {
		return source;
	}

	public String getReadcount() {
		return readcount;
	}

	public String getContent() {
		return content;
	}

	public boolean isLove() {
		return love;
	}

	public void setLove(boolean love) {
		this.love = love;
	}

}
