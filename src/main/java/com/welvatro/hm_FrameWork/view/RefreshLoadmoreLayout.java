/*
 * Passes both constructors through to the framework layout; Android uses the two-argument one when
 * inflating the view from layout XML.
 */
package com.welvatro.hm_FrameWork.view;

import xtom.frame.view.XtomRefreshLoadmoreLayout;
import android.content.Context;
import android.util.AttributeSet;

/**
 * @desc 下拉刷新、上拉加载更多的布局(布局文件中使用)
 */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context) {
		super(context);
	}

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
