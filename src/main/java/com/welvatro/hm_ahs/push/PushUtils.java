package com.welvatro.hm_ahs.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 百度推送：绑定信息和未读标记(保存在本地)
 */
public class PushUtils {

	/** 是否已绑定 */
	public static boolean hasBind(Context context) {
		return !TextUtils.isEmpty(getuid(context));
	}

	/** 绑定成功后保存推送的userId */
	public static void saveBind(Context context, String uid) {
		XtomSharedPreferencesUtil.save(context, "push_uid", uid);
	}

	/** 绑定的推送userId */
	public static String getuid(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_uid");
	}

	/** 读取manifest中application的meta-data */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * @return 该类型是否有未读的推送消息
	 */
	public static boolean getmsgreadflag(Context context, String keytype) {
		return "true".equals(XtomSharedPreferencesUtil.get(context,
				"push_unread_" + keytype));
	}

	public static void setmsgreadflag(Context context, String keytype,
			boolean unread) {
		XtomSharedPreferencesUtil.save(context, "push_unread_" + keytype,
				String.valueOf(unread));
	}
}
