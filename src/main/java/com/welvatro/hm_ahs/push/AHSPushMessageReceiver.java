package com.welvatro.hm_ahs.push;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送的接收器：绑定成功后保存绑定并通知主界面保存设备；收到消息时记下未读并通知主界面
 */
public class AHSPushMessageReceiver extends PushMessageReceiver {
	private static final String TAG = "AHSPushMessageReceiver";

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		if (errorCode != 0) {
			Log.e(TAG, "绑定失败 errorCode=" + errorCode);
			return;
		}
		PushUtils.saveBind(context, userId);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.welvatro.push.userId").putExtra(
				"userId", userId));
	}

	/**
	 * 消息为JSON，keytype为消息类型
	 */
	@Override
	public void onMessage(Context context, String message, String customContent) {
		try {
			PushUtils.setmsgreadflag(context,
					new JSONObject(message).getString("keytype"), true);
		} catch (JSONException e) {
			Log.e(TAG, "无法解析的推送消息: " + message, e);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.welvatro.push.msg").putExtra(
				"message", message));
	}
}
