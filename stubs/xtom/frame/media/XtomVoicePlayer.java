/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * the voice player; the app uses only its cache of voice files.
 */
package xtom.frame.media;

import java.io.File;

import xtom.frame.util.XtomFileUtil;
import android.content.Context;

public class XtomVoicePlayer {
	private static XtomVoicePlayer instance;
	private final File dir;

	private XtomVoicePlayer(Context context) {
		dir = new File(XtomFileUtil.getCacheDir(context), "voice");
	}

	/** 可在后台线程调用 */
	public static synchronized XtomVoicePlayer getInstance(Context context) {
		if (instance == null)
			instance = new XtomVoicePlayer(context.getApplicationContext());
		return instance;
	}

	/** 删除缓存的语音文件 */
	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	/** 释放播放器(之后getInstance重新创建) */
	public void release() {
		synchronized (XtomVoicePlayer.class) {
			instance = null;
		}
	}
}
