/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * its global settings.
 */
package xtom.frame;

public class XtomConfig {
	/** 是否打印日志 */
	public static boolean DEBUG = true;
	/** 是否仅在WiFi下加载网络图片 */
	public static boolean IMAGELOAD_ONLYWIFI = false;
}
