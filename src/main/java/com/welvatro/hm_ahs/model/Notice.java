package com.welvatro.hm_ahs.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A notice to the user. It is handed to NoticeInfoActivity as a Serializable extra; looktype is
 * changed locally after an operation succeeds.
 */
public class Notice extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 通知ID
	private String keytype;// 通知类型
	private String keyid;// 对应类型下的ID
	private String content;// 通知内容
	private String looktype;// 查看状态：1、未读；2、已读；3、已同意

	public Notice(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				keytype = get(jsonObject, "keytype");
				keyid = get(jsonObject, "keyid");
				content = get(jsonObject, "content");
				looktype = get(jsonObject, "looktype");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Notice [id=" + id + ", keytype=" + keytype + ", keyid=" + keyid
				+ ", content=" + content + ", looktype=" + looktype + "]";
	}

	public String getId() {
		return id;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getContent() {
		return content;
	}

	public String getLooktype() {
		return looktype;
	}

	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}

}
