/*
 * Stand-in for Baidu's push service (no registry serves it): binding this install. The device's
 * ids are made once and kept in the app's preferences, so they stay the same across binds; the
 * app id is read from the api key. The answer goes, on the main thread, to the app's own
 * PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class PushManager {
	private static final String PREFS = "baidu_push_stand_in";

	/** 开始推送服务并绑定; loginType 0 表示用api key登录 */
	public static void startWork(Context context, int loginType, String apiKey) {
		final Context app = context.getApplicationContext();
		Random random = new Random();
		final Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE)
				.setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
				.putExtra(PushMessageReceiver.EXTRA_APPID,
						String.valueOf(String.valueOf(apiKey).hashCode() & 0x7fffffff))
				.putExtra(PushMessageReceiver.EXTRA_USER_ID, id(app, "user_id", random))
				.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, id(app, "channel_id", random))
				.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID,
						String.valueOf(random.nextInt(Integer.MAX_VALUE)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}

	/** 本机的id: 首次生成后保存 */
	private static String id(Context context, String key, Random random) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(key, null);
		if (id == null) {
			id = String.valueOf(random.nextLong() & Long.MAX_VALUE);
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}
}
