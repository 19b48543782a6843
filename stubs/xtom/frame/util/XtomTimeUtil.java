/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * time formats.
 */
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomTimeUtil {

	/** 当前时间，按pattern格式化 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"格式的时间转为pattern格式，无法解析时原样返回
	 */
	public static String TransTime(String time, String pattern) {
		if (time == null)
			return null;
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
					.parse(time);
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
		} catch (ParseException e) {
			return time;
		}
	}
}
