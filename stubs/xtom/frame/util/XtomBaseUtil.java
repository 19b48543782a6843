/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * small helpers.
 */
package xtom.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomBaseUtil {

	/** 以当前时间生成的文件名(不含扩展名) */
	public static String getFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
				.format(new Date());
	}
}
