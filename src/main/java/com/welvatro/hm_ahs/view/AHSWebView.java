package com.welvatro.hm_ahs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能报告滚动到顶部、底部的WebView
 */
public class AHSWebView extends WebView {
	private OnScrollListener onScrollListener;

	public AHSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		// The content height is in CSS pixels; scaled, it is compared with the bottom of the view.
		if (getContentHeight() * getScale() - (getHeight() + t) < 1) {
			onScrollListener.onBottom();
		} else if (t == 0) {
			onScrollListener.onTop();
		}
	}

	/**
	 * 滚动监听
	 */
	public interface OnScrollListener {
		/** 滚动到顶部 */
		void onTop();

		/** 滚动到底部 */
		void onBottom();
	}
}
