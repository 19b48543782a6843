/*
 * Fragment counterpart of HemaActivity. The subclass inflates its layout through setContentView,
 * and onCreateView hands back that stored view instead of inflating one. findViewById searches
 * that view, so the layout has to exist before the findView step in onCreate. Network events reach
 * the abstract callbacks through a listener that is attached lazily, as in HemaActivity. Dialogs
 * are delegated to the host activity, so the fragment has to sit in a HemaActivity.
 */
package com.welvatro.hm_FrameWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * Fragment基类：在super.onCreate之前setContentView，onCreate中依次调用
 * getExras、findView、setListener；对话框由所在的HemaActivity显示
 */
public abstract class HemaFragment extends Fragment {
	private View rootView;
	private HemaNetWorker netWorker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findView and setListener run here, before onCreateView, so they rely on the subclass
		// having already inflated rootView; otherwise findViewById throws on the null rootView.
		super.onCreate(savedInstanceState);
		getExras();
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view inflated earlier and ignores container; it is null if setContentView
		// was never called.
		return rootView;
	}

	public void setContentView(int layoutResID) {
		// With a null parent, the root element's layout attributes are not resolved against any
		// container.
		rootView = LayoutInflater.from(getActivity()).inflate(layoutResID,
				null);
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/** 获取传递过来的参数 */
	protected void getExras() {
	}

	/** 初始化控件 */
	protected abstract void findView();

	/** 给控件添加监听 */
	protected abstract void setListener();

	/** 创建本页面的网络请求工具 */
	protected abstract HemaNetWorker initNetWorker();

	public HemaNetWorker getNetWorker() {
		// Built once, with the listener attached at creation; initNetWorker must not return null.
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

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType);

	/**
	 * Casts the host to HemaActivity, so a fragment in any other activity gets a
	 * ClassCastException, and a detached one (null activity) a NullPointerException.
	 */
	public void showProgressDialog(String msg) {
		((HemaActivity) getActivity()).showProgressDialog(msg);
	}

	public void showProgressDialog(int msg) {
		showProgressDialog(getString(msg));
	}

	public void cancelProgressDialog() {
		((HemaActivity) getActivity()).cancelProgressDialog();
	}

	public void showTextDialog(String msg) {
		((HemaActivity) getActivity()).showTextDialog(msg);
	}

	private class NetTaskExecuteListener extends HemaNetTaskExecuteListener {

		NetTaskExecuteListener() {
			// getActivity is read when the listener is built, on the first getNetWorker call, so
			// that call has to come after the fragment is attached.
			super(getActivity());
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

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
			// Delegates so that a fragment override returning true stops a 102 reply before it
			// reaches callBackForServerFailed.
			return HemaFragment.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}
