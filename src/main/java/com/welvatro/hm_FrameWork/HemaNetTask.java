/*
 * Request task bound to one HemaHttpInfomation. Its id becomes the task id, and its address is
 * read each time getPath is called.
 */
package com.welvatro.hm_FrameWork;

import java.util.HashMap;

import xtom.frame.net.XtomNetTask;

/**
 * 网络请求任务
 */
public abstract class HemaNetTask extends XtomNetTask {
	private HemaHttpInfomation information;

	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params) {
		this(information, params, null);
	}

	/**
	 * @param files
	 *            上传的文件(参数名→本地路径)
	 */
	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		// information must not be null, because its id is read here before the field is set.
		super(information.getId(), params, files);
		this.information = information;
	}

	public HemaHttpInfomation getHttpInformation() {
		return information;
	}

	public String getDescription() {
		return information.getDescription();
	}

	/** 执行时才取地址(系统初始化之后接口根路径才确定) */
	@Override
	public String getPath() {
		return getHttpInformation().getUrlPath();
	}
}
