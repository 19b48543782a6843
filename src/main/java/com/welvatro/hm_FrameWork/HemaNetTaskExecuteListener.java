/*
 * Adapts XtomNetWorker's untyped callbacks to Hema types by casting the worker and the task, so it
 * may only be attached to a HemaNetWorker running HemaNetTask tasks. A successful execution is
 * split again by the parsed result: success flag set, error code 102 offered to onAutoLoginFailed,
 * or any other server failure.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;

/**
 * 网络请求监听：把结果分为服务器成功、服务器失败和访问失败
 */
public abstract class HemaNetTaskExecuteListener implements
		XtomNetWorker.OnTaskExecuteListener {
	protected Context mContext;

	public HemaNetTaskExecuteListener(Context context) {
		mContext = context;
	}

	/** 请求之前 */
	public abstract void onPreExecute(HemaNetWorker netWorker,
			HemaNetTask netTask);

	/** 请求之后(不论结果) */
	public abstract void onPostExecute(HemaNetWorker netWorker,
			HemaNetTask netTask);

	/** 服务器返回成功 */
	public abstract void onServerSuccess(HemaNetWorker netWorker,
			HemaNetTask netTask, HemaBaseResult baseResult);

	/** 服务器返回失败 */
	public abstract void onServerFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, HemaBaseResult baseResult);

	/**
	 * 访问失败
	 * 
	 * @param failedType
	 *            -4 无网络，-2 请求异常，-3 数据解析异常
	 */
	public abstract void onExecuteFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType);

	/**
	 * 自动登录失败(服务器返回102，登录信息已失效)
	 * 
	 * @param failedType
	 *            0 连接成功，此时返回码有效
	 * @return true 已处理，不再回调onServerFailed
	 */
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		return false;
	}

	@Override
	public void onPreExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
		onPreExecute((HemaNetWorker) netWorker, (HemaNetTask) netTask);
	}

	@Override
	public void onPostExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
		onPostExecute((HemaNetWorker) netWorker, (HemaNetTask) netTask);
	}

	@Override
	public void onExecuteSuccess(XtomNetWorker netWorker,
			XtomNetTask netTask, Object result) {
		// The result cast requires the task's parser to return a HemaBaseResult or a subclass.
		HemaNetWorker worker = (HemaNetWorker) netWorker;
		HemaNetTask task = (HemaNetTask) netTask;
		HemaBaseResult baseResult = (HemaBaseResult) result;
		// Example: success false with error_code 102 calls onAutoLoginFailed with failedType 0; if
		// it returns true nothing further is called, otherwise onServerFailed runs. Any other
		// error code, such as 107, goes straight to onServerFailed.
		if (baseResult.isSuccess())
			onServerSuccess(worker, task, baseResult);
		else if (baseResult.getError_code() != 102
				|| !onAutoLoginFailed(worker, task, 0, baseResult))
			onServerFailed(worker, task, baseResult);
	}

	@Override
	public void onExecuteFailed(XtomNetWorker netWorker, XtomNetTask netTask,
			int failedType) {
		onExecuteFailed((HemaNetWorker) netWorker, (HemaNetTask) netTask,
				failedType);
	}
}
