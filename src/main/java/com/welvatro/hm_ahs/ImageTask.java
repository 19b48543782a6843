/*
 * Image-loading task that adds a fallback image and optional corner rounding. The string
 * constructors parse the main URL and fall back to defaultPath if it is malformed. When a load
 * fails, failed() points the task at defaultPath and queues itself again on the hosting activity's
 * imageWorker. setBitmap rounds the bitmap first when setRound(true) was called.
 */
package com.welvatro.hm_ahs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class ImageTask extends XtomImageTask {
	private String defaultPath;
	private boolean isRound = false;// 是否为圆角

	@Override
	public void failed() {
		log_i("=failed=");
		// Comparing with the current url prevents a loop: after the switch, a second failure has
		// url equal to defaultPath, so no further retry happens.
		if (!isNull(defaultPath) && !defaultPath.equals(String.valueOf(url))) {
			// 路径为空或默认图也已失败时不加载
			try {
				url = new URL(defaultPath);
				Object context = getContext();
				// The retry is queued only when the context is an XtomActivity; otherwise nothing
				// reloads. super.failed() runs in every case, including right after the task is
				// queued again.
				if (context instanceof XtomActivity) {
					XtomActivity activity = (XtomActivity) context;
					activity.imageWorker.loadImage(this);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		super.failed();
	}

	@Override
	public void success() {
		log_i("=success=");
		super.success();
	}

	public void setRound(boolean isRound) {
		this.isRound = isRound;
	}
	public void setRoundPx(float roundpx) {
		this.roundPx = roundpx;
	}

	/**
	 * Corner radius passed to getRoundedCornerBitmap; it stays 0 unless setRoundPx is called.
	 */
	private float roundPx;
	@Override
	public void setBitmap(Bitmap bitmap) {
		if (isRound) {
			// 设置圆角，使头像是圆形的
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, roundPx));
		}
		else
			super.setBitmap(bitmap);
	}

	public ImageTask(Context context, ImageView imageView, View fatherView,
			String urlValue, String defaultPath) {
		super(imageView, context);
		this.fatherView = fatherView;
		this.defaultPath = defaultPath;
		// If both urlValue and defaultPath are malformed, this constructor leaves url unassigned.
		try {
			url = new URL(urlValue);
		} catch (MalformedURLException e) {
			try {
				url = new URL(defaultPath);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
	}

	public ImageTask(Context context, ImageView imageView, String urlValue,
			String defaultPath) {
		super(imageView, context);
		this.defaultPath = defaultPath;
		try {
			url = new URL(urlValue);
		} catch (Exception e) {
			try {
				url = new URL(defaultPath);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * @param imageView
	 * @param context
	 */
	public ImageTask(ImageView imageView, Context context) {
		super(imageView, context);
	}

	/**
	 * @param imageView
	 * @param url
	 * @param context
	 */
	public ImageTask(ImageView imageView, String url, Context context, Size size) {
		super(imageView, url, context, size);
	}

	/**
	 * @param imageView
	 * @param url
	 * @param context
	 */
	public ImageTask(ImageView imageView, URL url, Context context) {
		super(imageView, url, context);
	}

	/**
	 * @param imageView
	 * @param url
	 * @param context
	 * @param size
	 */
	public ImageTask(ImageView imageView, URL url, Context context,
			View fatherView, Size size) {
		super(imageView, url, context, fatherView, size);
	}

	/**
	 * @param imageView
	 * @param url
	 * @param context
	 * @param size
	 */
	public ImageTask(ImageView imageView, URL url, Context context, Size size) {
		super(imageView, url, context, size);
	}

	/**
	 * @param imageView
	 * @param url
	 * @param context
	 */
	public ImageTask(ImageView imageView, URL url, Object context,
			View fatherView) {
		super(imageView, url, context, fatherView);
	}

}
