package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The INIT answer: the roots every other request goes to, the page size and the upgrade data.
 * sys_pagesize is the one value the server sends as a number.
 */
public class SysInitInfo extends XtomObject {
	private String sys_web_service;// 接口根路径(以/结尾)
	private String sys_plugins;// 插件根路径(支付、分享页，以/结尾)
	private String sys_last_version;// 服务器最新版本号
	private String sys_download_url;// 新版本下载地址
	private int sys_pagesize;// 每页条数
	private String sys_default_avatarbig;// 默认大图
	private String msg_invite;// 邀请分享文字

	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				sys_web_service = get(jsonObject, "sys_web_service");
				sys_plugins = get(jsonObject, "sys_plugins");
				sys_last_version = get(jsonObject, "sys_last_version");
				sys_download_url = get(jsonObject, "sys_download_url");
				sys_pagesize = jsonObject.getInt("sys_pagesize");
				sys_default_avatarbig = get(jsonObject, "sys_default_avatarbig");
				msg_invite = get(jsonObject, "msg_invite");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "SysInitInfo [sys_web_service=" + sys_web_service
				+ ", sys_plugins=" + sys_plugins + ", sys_last_version="
				+ sys_last_version + ", sys_download_url=" + sys_download_url
				+ ", sys_pagesize=" + sys_pagesize + ", sys_default_avatarbig="
				+ sys_default_avatarbig + ", msg_invite=" + msg_invite + "]";
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public String getSys_last_version() {
		return sys_last_version;
	}

	public String getSys_download_url() {
		return sys_download_url;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_default_avatarbig() {
		return sys_default_avatarbig;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

}
