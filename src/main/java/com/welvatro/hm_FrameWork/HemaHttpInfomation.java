package com.welvatro.hm_FrameWork;

/**
 * 服务器接口信息
 */
public interface HemaHttpInfomation {
	/** 接口编号 */
	int getId();

	/** 接口完整地址 */
	String getUrlPath();

	/** 接口描述 */
	String getDescription();

	/** 是否为根路径 */
	boolean isRootPath();
}
