/*
 * Base for activities that host fragments, with the same setup as AHSActivity: an AHSNetWorker,
 * typed access to the AHSApplication for the user and system parameters, and, when auto-login
 * fails with code 102, the closing of every activity followed by LoginActivity. Only plain image
 * loading is offered, showing a loading drawable and then no_pic when the download fails or the
 * URL is malformed.
 */
package com.welvatro.hm_ahs;

import android.content.Intent;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaFragmentActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.activity.LoginActivity;
import com.welvatro.hm_ahs.model.SysInitInfo;
import com.welvatro.hm_ahs.model.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageTask;

public abstract class AHSFragmentActivity extends HemaFragmentActivity {
	@Override
	protected HemaNetWorker initNetWorker() {
		return new AHSNetWorker(mContext);
	}

	@Override
	public AHSNetWorker getNetWorker() {
		// The cast holds only because initNetWorker returns an AHSNetWorker.
		return (AHSNetWorker) super.getNetWorker();
	}

	@Override
	public AHSApplication getApplicationContext() {
		return (AHSApplication) super.getApplicationContext();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// Only failedType 0 with error code 102 is handled; everything else returns false.
		switch (failedType) {
		case 0:// 连接成功，自动登录失败，此时返回码有效
			int error_code = baseResult.getError_code();
			switch (error_code) {
			case 102:
				XtomActivityManager.finishAll();
				Intent it = new Intent(mContext, LoginActivity.class);
				startActivity(it);
				return true;
			}
			break;
		}
		return false;
	}

	// 获取用户信息
	public User getCurrentUser() {
		return getApplicationContext().getCurrentUser();
	}

	public void setUser(User user) {
		getApplicationContext().setUser(user);
	}

	// 获取系统参数
	public SysInitInfo getSysInitInfo() {
		return getApplicationContext().getSysInitInfo();
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param url
	 */
	public void loadImage(ImageView imageView, String url) {
		try {
			imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
					this) {

				@Override
				public void failed() {
					imageView.setImageResource(R.drawable.no_pic);
					super.failed();
				}

				@Override
				public void beforeload() {
					super.beforeload();
					imageView.setImageResource(R.drawable.pic_loading);
				}
			});
		} catch (MalformedURLException e) {
			// A malformed URL queues no task and shows no_pic at once.
			imageView.setImageResource(R.drawable.no_pic);
			e.printStackTrace();
		}
	}
}
