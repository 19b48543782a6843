/*
 * Keeps a sticky foreground service that brings up LockActivity, passing a token it received,
 * whenever the screen turns on or off. Launches are skipped while a call rings or is active, or
 * while the "lock" preference is "off". Phone-state broadcasts install a single PhoneStateListener
 * that keeps isPhone current. onDestroy unregisters everything and starts the service again with
 * the same token.
 */
package com.welvatro.hm_ahs.activity.lock;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvatro.hm_ahs.activity.LockActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class ZdLockService extends Service {
	private static String TAG = "ZdLockService";
	/**
	 * Carried into every LockActivity launch and into the self-restart in onDestroy.
	 */
	private String token;
	private Intent zdLockIntent = null;
	/** 判断当前是否在拨打电话中 */
	private boolean isPhone;
	/** 电话状态监听，服务销毁时停止 */
	private PhoneStateListener listener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 注册广播接受者，监听屏幕状态
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "ZdLockService启动");
		// 注册一次：每次startService都会再调onStartCommand
		// 监听屏幕状态的广播
		final IntentFilter mScreenFilter = new IntentFilter(
				Intent.ACTION_SCREEN_OFF);
		mScreenFilter.addAction(Intent.ACTION_SCREEN_ON);
		// Asks for a priority just below system-high.
		mScreenFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		// Both receivers are registered once here and unregistered in onDestroy, so the two
		// methods must stay paired.
		registerReceiver(mScreenReceiver, mScreenFilter);

		IntentFilter phoneFillter = new IntentFilter(
				TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phoneFillter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		phoneFillter.addAction("android.intent.action.CALL_STATE_IDLE");
		registerReceiver(phoneRecevier, phoneFillter);
	}

	@SuppressLint("NewApi")
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.i(TAG, "ZdLockService onTrimMemory ,lever:" + level);
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; token then keeps its current value, which is
		// null in a fresh instance.
		if (intent != null)
			token = intent.getStringExtra("token");
		Log.d(TAG, "=token=" + token);
		// Rebuilt on every start so it carries the latest token. This version lacks
		// FLAG_ACTIVITY_NO_ANIMATION, and because it is non-null the receiver's own build is
		// skipped.
		zdLockIntent = new Intent(this, LockActivity.class);
		zdLockIntent.putExtra("token", token);
		zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification();
		startForeground(0, notification);
		return START_STICKY;
	}

	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			Log.i(TAG, intent.toString());
			// Screen-on and screen-off both launch the lock activity unless isPhone is set.
			if (!isPhone
					&& (action.equals(Intent.ACTION_SCREEN_OFF) || action
							.equals(Intent.ACTION_SCREEN_ON))) {
				Log.i(TAG, action);
				// The preference is read on every broadcast, so setting "lock" to "off" takes
				// effect without restarting the service.
				if ("off".equals(XtomSharedPreferencesUtil.get(
						getApplicationContext(), "lock")))
					return;
				if (zdLockIntent == null) {
					// 启动锁屏界面
					zdLockIntent = new Intent(ZdLockService.this,
							LockActivity.class);
					zdLockIntent.putExtra("token", token);
					zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				}
				startActivity(zdLockIntent);
			}
		}
	};

	private BroadcastReceiver phoneRecevier = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, intent.toString());
			TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// One listener is created on the first phone broadcast and listens again on later ones,
			// so there is only ever one. Ringing and off-hook both count as in a call.
			if (listener == null)
				listener = new PhoneStateListener() {

					@Override
					public void onCallStateChanged(int state,
							String incomingNumber) {
						Log.i(TAG, "=state=" + state);
						switch (state) {
						case TelephonyManager.CALL_STATE_IDLE:// 0 电话的空闲状态
							isPhone = false;
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:// 2 通话中
							isPhone = true;
							break;
						case TelephonyManager.CALL_STATE_RINGING:// 1 响铃中
							isPhone = true;
							break;
						}
						super.onCallStateChanged(state, incomingNumber);
					}
				};

			// 开始监听电话状态的改变
			telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}

	};

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScreenReceiver);
		unregisterReceiver(phoneRecevier);
		// The listener stays null if no phone broadcast arrived, so there is nothing to stop.
		if (listener != null)
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
					listener, PhoneStateListener.LISTEN_NONE);
		isPhone = false;
		// Restarts itself with the same token, so destroying the service does not end the lock
		// screen.
		Intent intent = new Intent(this, ZdLockService.class);
		intent.putExtra("token", token);
		startService(intent);
	}

}
