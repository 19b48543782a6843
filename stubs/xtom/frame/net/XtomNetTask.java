/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * one request: its parameters, files to upload and the parsing of its answer.
 */
package xtom.frame.net;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public abstract class XtomNetTask {
	private int id;
	private HashMap<String, String> params;
	private HashMap<String, String> files;

	/**
	 * @param files
	 *            上传的文件(参数名→本地路径)，可为null
	 */
	public XtomNetTask(int id, HashMap<String, String> params,
			HashMap<String, String> files) {
		this.id = id;
		this.params = params;
		this.files = files;
	}

	public int getId() {
		return id;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	/** 请求地址，执行时才取 */
	public abstract String getPath();

	/** 解析服务器返回的数据 */
	public abstract Object parse(JSONObject jsonObject)
			throws DataParseException;
}
