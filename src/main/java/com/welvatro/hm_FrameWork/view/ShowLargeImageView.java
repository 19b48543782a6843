/*
 * Shows one image in a full-screen black popup over the given view. The image view is created once
 * and reused, so loading a new URL after show replaces the picture on screen.
 */
package com.welvatro.hm_FrameWork.view;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * @desc 全屏查看大图，点击或返回键关闭
 */
public class ShowLargeImageView {
	private Context mContext;
	private View rootView;
	private ImageView imageView;
	private PopupWindow window;

	/**
	 * @param mContext
	 * @param rootView
	 *            大图显示在其上
	 */
	public ShowLargeImageView(Context mContext, View rootView) {
		this.mContext = mContext;
		this.rootView = rootView;
		imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// The final true makes the popup focusable, which together with the background drawable
		// lets the back key dismiss it.
		window = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	}

	public void show() {
		window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 设置并加载大图地址(可在show之后调用)
	 */
	public void setImageURL(String url) {
		try {
			// A new image worker is created for each call; a malformed address is ignored and
			// leaves the previous image in place.
			new XtomImageWorker(mContext).loadImage(new XtomImageTask(imageView,
					new URL(url), mContext));
		} catch (MalformedURLException e) {
			// 地址错误不加载
		}
	}
}
