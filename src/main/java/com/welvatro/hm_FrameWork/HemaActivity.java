/*
 * Ties a screen to HemaNetWorker. A subclass builds its worker in initNetWorker, and getNetWorker
 * creates it on first use and attaches the inner listener. That listener forwards each worker
 * event to the matching abstract callback of this activity. A server reply with error code 102 is
 * first offered to onAutoLoginFailed, whose default of false lets it go on to
 * callBackForServerFailed. One progress dialog is created once and reused across calls, and
 * HemaFragment shows its dialogs through these methods.
 */
package com.welvatro.hm_FrameWork;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;

/**
 * 页面基类：网络请求的结果回调到 callBeforeDataBack → callBackForServerSuccess /
 * callBackForServerFailed / callBackForGetDataFailed → callAfterDataBack
 */
public abstract class HemaActivity extends XtomActivity {
	private HemaNetWorker netWorker;
	private ProgressDialog progressDialog;

	/** 创建本页面的网络请求工具 */
	protected abstract HemaNetWorker initNetWorker();

	/**
	 * The worker is created once and the listener is attached only at that moment, so every later
	 * call returns the same worker with its callbacks already wired. initNetWorker must not return
	 * null, or setOnTaskExecuteListener throws.
	 */
	public HemaNetWorker getNetWorker() {
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	/**
	 * 自动登录失败
	 * 
	 * @return true 已处理，不再回调callBackForServerFailed
	 */
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		return false;
	}

	/** 数据返回之前 */
	protected void callBeforeDataBack(XtomNetTask netTask) {
	}

	/** 数据返回之前 */
	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	/** 数据返回之后(不论结果) */
	protected abstract void callAfterDataBack(HemaNetTask netTask);

	/** 服务器返回成功 */
	protected abstract void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult);

	/** 服务器返回失败 */
	protected abstract void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult);

	/**
	 * 服务器访问失败
	 * 
	 * @param failedType
	 *            -4 无网络，-2 请求异常，-3 数据解析异常
	 */
	protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType);

	/**
	 * The single dialog is reused, so a second call while it is showing only replaces the message.
	 */
	public void showProgressDialog(String msg) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void showProgressDialog(int msg) {
		showProgressDialog(getString(msg));
	}

	/**
	 * Does nothing if no progress dialog has been shown yet.
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null)
			progressDialog.cancel();
	}

	public void showTextDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public void showTextDialog(int msg) {
		showTextDialog(getString(msg));
	}

	/**
	 * Each override forwards to the outer activity, so subclasses implement only the callbacks and
	 * never handle the listener themselves.
	 */
	private class NetTaskExecuteListener extends HemaNetTaskExecuteListener {

		NetTaskExecuteListener() {
			super(HemaActivity.this);
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callBeforeDataBack(netTask);
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callAfterDataBack(netTask);
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerSuccess(netTask, baseResult);
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerFailed(netTask, baseResult);
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			callBackForGetDataFailed(netTask, failedType);
		}

		/**
		 * Delegates so that an activity override returning true keeps the 102 reply from also
		 * reaching callBackForServerFailed.
		 */
		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
			return HemaActivity.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}
