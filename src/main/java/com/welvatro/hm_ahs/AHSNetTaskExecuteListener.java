/*
 * Handles failed automatic logins for network tasks. When the failure type is 0 and the server
 * result carries error code 102, it closes every tracked activity and opens LoginActivity; any
 * other combination is left unhandled.
 */
package com.welvatro.hm_ahs;

import android.content.Context;
import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.activity.LoginActivity;

import xtom.frame.XtomActivityManager;

public abstract class AHSNetTaskExecuteListener extends
		HemaNetTaskExecuteListener {

	public AHSNetTaskExecuteListener(Context context) {
		super(context);
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		switch (failedType) {
		case 0:
			int error_code = baseResult.getError_code();
			Intent intent;
			switch (error_code) {
			case 102:
				// 关闭所有页面并返回登录页
				XtomActivityManager.finishAll();
				intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				// Returns true only on this path; every other case falls through to false.
				return true;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}

}
