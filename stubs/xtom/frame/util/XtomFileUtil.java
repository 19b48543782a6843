/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * the app's cache and temporary file directories.
 */
package xtom.frame.util;

import java.io.File;

import android.content.Context;

public class XtomFileUtil {

	/**
	 * 缓存目录(有外部存储时用外部存储)
	 */
	public static String getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		return dir.getPath();
	}

	/**
	 * 临时文件目录，以分隔符结尾
	 */
	public static String getTempFileDir(Context context) {
		return getCacheDir(context) + File.separator + "temp" + File.separator;
	}
}
