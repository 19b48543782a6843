/*
 * Narrows HemaNetTask to this app's endpoints; the cast in getHttpInformation holds because both
 * constructors accept only AHSHttpInformation.
 */
package com.welvatro.hm_ahs;

import java.util.HashMap;

import com.welvatro.hm_FrameWork.HemaNetTask;

/**
 * 本应用的网络请求任务
 */
public abstract class AHSNetTask extends HemaNetTask {

	public AHSNetTask(AHSHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	/**
	 * @param files
	 *            上传的文件(参数名→本地路径)
	 */
	public AHSNetTask(AHSHttpInformation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		super(information, params, files);
	}

	@Override
	public AHSHttpInformation getHttpInformation() {
		return (AHSHttpInformation) super.getHttpInformation();
	}
}
