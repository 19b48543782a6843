/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * the base of every screen.
 */
package xtom.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetWorker;

public abstract class XtomActivity extends FragmentActivity {
	protected Activity mContext;
	protected Intent mIntent;
	/** 图片下载器 */
	public XtomImageWorker imageWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		mIntent = getIntent();
		super.onCreate(savedInstanceState);
		XtomActivityManager.add(this);
		imageWorker = new XtomImageWorker(this);
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return onKeyBack();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键，默认关闭当前页面
	 * 
	 * @return true 已处理
	 */
	protected boolean onKeyBack() {
		finish();
		return true;
	}

	/** 获取上个页面传递过来的参数 */
	protected abstract void getExras();

	/** 初始化控件 */
	protected abstract void findView();

	/** 给控件添加监听 */
	protected abstract void setListener();

	/** 是否有可用网络 */
	protected boolean hasNetWork() {
		return XtomNetWorker.hasNetWork(this);
	}

	protected void log_i(String msg) {
		if (XtomConfig.DEBUG)
			Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}

	protected void log_d(String msg) {
		if (XtomConfig.DEBUG)
			Log.d(getClass().getSimpleName(), String.valueOf(msg));
	}

	protected boolean isNull(String str) {
		return str == null || str.length() == 0;
	}
}
