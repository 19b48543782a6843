/*
 * Base fragment with the same setup as AHSActivity: each fragment gets an AHSNetWorker built on
 * its host activity, reads the shared user and system parameters from the AHSApplication, and uses
 * the app's progress dialog and toasts. When auto-login fails with code 102, every activity is
 * closed and LoginActivity opens.
 */
package com.welvatro.hm_ahs;

import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.activity.LoginActivity;
import com.welvatro.hm_ahs.model.SysInitInfo;
import com.welvatro.hm_ahs.model.User;
import com.welvatro.hm_ahs.view.AHSProgressDialog;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomToastUtil;

public abstract class AHSFragment extends HemaFragment {

	@Override
	protected HemaNetWorker initNetWorker() {
		// Built on getActivity, so the fragment must be attached when the framework calls this.
		return new AHSNetWorker(getActivity());
	}

	@Override
	public AHSNetWorker getNetWorker() {
		// The cast holds only while initNetWorker returns an AHSNetWorker.
		return (AHSNetWorker) super.getNetWorker();
	}

	public AHSApplication getApplicationContext() {
		// getActivity is null while the fragment is detached, so calling this then throws.
		return (AHSApplication) getActivity().getApplicationContext();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		switch (failedType) {
		case 0:// 连接成功，自动登录失败，此时返回码有效
			int error_code = baseResult.getError_code();
			switch (error_code) {
			case 102:
				XtomActivityManager.finishAll();
				Intent it = new Intent(getActivity(), LoginActivity.class);
				startActivity(it);
				return true;
			}
			break;
		}
		return false;
	}

	// 全局获取用户信息
	public User getUser() {
		// Named getUser here, while the activity bases call it getCurrentUser; both read the same
		// application-held user.
		return getApplicationContext().getCurrentUser();
	}

	public void setUser(User user) {
		getApplicationContext().setUser(user);
	}

	// 获取系统参数
	public SysInitInfo getSysInitInfo() {
		return getApplicationContext().getSysInitInfo();
	}

	@Override
	public void showProgressDialog(String msg) {
		AHSProgressDialog.show(getActivity(), msg);
	}

	@Override
	public void showProgressDialog(int msg) {
		AHSProgressDialog.show(getActivity(), msg);
	}

	@Override
	public void cancelProgressDialog() {
		AHSProgressDialog.cancel();
	}

	/**
	 * 默认提示框（简化版）
	 * 
	 * @param msg
	 */
	public void showShortToast(String msg) {
		XtomToastUtil.showShortToast(getActivity(), msg);
	}

	/**
	 * 默认提示框（简化版）
	 * 
	 * @param msg
	 */
	public void showShortToast(int msg) {
		XtomToastUtil.showShortToast(getActivity(), msg);
	}

}
