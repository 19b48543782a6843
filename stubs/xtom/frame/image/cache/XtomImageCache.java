/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * the disk cache of downloaded images (one file per URL).
 */
package xtom.frame.image.cache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import xtom.frame.util.XtomFileUtil;
import android.content.Context;

public class XtomImageCache {
	private static XtomImageCache instance;
	private final File dir;

	private XtomImageCache(Context context) {
		dir = new File(XtomFileUtil.getCacheDir(context), "images_cache");
	}

	/** 可在后台线程调用 */
	public static synchronized XtomImageCache getInstance(Context context) {
		if (instance == null)
			instance = new XtomImageCache(context.getApplicationContext());
		return instance;
	}

	/**
	 * 某图片地址在本地缓存中的路径(文件不一定存在)
	 */
	public String getPathAtLoacal(String url) {
		dir.mkdirs();
		return new File(dir, md5(String.valueOf(url))).getPath();
	}

	/** 删除缓存的图片 */
	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
