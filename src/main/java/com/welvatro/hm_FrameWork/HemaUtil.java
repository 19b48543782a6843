/*
 * Static helpers for reading the app version, comparing dotted version strings, and masking phone
 * numbers or email addresses.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * @desc 工具类
 */
public class HemaUtil {

	/**
	 * 获取客户端版本号(versionName)，取不到时返回null
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 服务器版本是否比当前版本新(按"."分段比较数字)
	 * 
	 * @param current
	 *            当前版本
	 * @param server
	 *            服务器上的最新版本
	 */
	public static boolean isNeedUpDate(String current, String server) {
		if (current == null || server == null)
			return false;
		// Segments are compared as numbers, and missing or non-numeric segments count as 0. "1.2"
		// against "1.10" compares 2 with 10 and returns true, while "1.0" against "1" is equal and
		// returns false.
		String[] c = current.split("\\.");
		String[] s = server.split("\\.");
		for (int i = 0; i < Math.max(c.length, s.length); i++) {
			int a = i < c.length ? toInt(c[i]) : 0;
			int b = i < s.length ? toInt(s[i]) : 0;
			if (a != b)
				return b > a;
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 隐藏部分内容
	 * 
	 * @param value
	 * @param type
	 *            "1"手机号(138****5678) "2"邮箱(ab***@x.com)
	 */
	public static String hide(String value, String type) {
		if (value == null)
			return null;
		if ("2".equals(type)) {
			int at = value.indexOf('@');
			if (at > 0)
				return value.substring(0, Math.min(2, at)) + "***" + value.substring(at);
		} else if (value.length() > 7) {
			// Any type other than "2", null included, masks values longer than 7 characters:
			// "12345678901" becomes "123****8901". Shorter values are returned as they are.
			return value.substring(0, 3) + "****" + value.substring(value.length() - 4);
		}
		return value;
	}
}
