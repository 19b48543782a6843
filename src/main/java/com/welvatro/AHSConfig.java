/*
 * App-wide settings kept as constants: a debug switch, the server root and external page
 * addresses, a payment mode flag, the invite share text with its @mobile@ token, and an image
 * width and quality.
 */
package com.welvatro;

public class AHSConfig {
	public static final boolean DEBUG = false;

	public final static String SYS_ROOT = "http://203.0.113.8/hm_AHS/";
	public static final String URL_LIULIANGHUI = "http://shake.sd.chinamobile.com";
	public static final String URL_YITE = "http://m.1tmall.cn/";
	public static final String URL_NEWS = "http://wap.dzwww.com/nl/50.html";

	public static final String UNIONPAY_TESTMODE = "01";
	public static final String SHARE_INVITE = "一起加入泰划算，解锁赚金币吧！注册时填写我的邀请码：@mobile@，可以获得5金币奖励哦！（点击进入泰划算下载页面）";

	public static final int IMAGE_WIDTH = 640;
	public static final int IMAGE_QUALITY = 100;
}
