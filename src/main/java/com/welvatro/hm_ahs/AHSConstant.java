/*
 * Holds app-wide constants: service status codes, load-more and refresh labels, image corner
 * radii, text length limits, and image width and quality, all static and read without creating an
 * instance.
 */
package com.welvatro.hm_ahs;

import xtom.frame.XtomObject;

public class AHSConstant extends XtomObject {
	public static final int STATUS_SERVICES_SUCCESS = 1;
	public static final int STATUS_SERVICES_FAILED = 0;

	// 上拉加载 下拉刷新
	public static final String LOADMORE = "加载";
	public static final String FRUSH = "刷新";

	// 图片圆角
	public static final float ROUNDPX = 100;
	public static final float ROUNDPX_ITEM = 10;

	// 字数上限
	public static final int TEXT_MAX = 140;
	public static final int TEXT_MAX_PUBLIC = 70;

	public static final int IMAGE_WIDTH = 640;
	public static final int IMAGE_QUALITY = 100;

}
