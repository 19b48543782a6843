/*
 * Typed worker that the Hema listeners cast to; it adds no behaviour of its own.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;

import xtom.frame.net.XtomNetWorker;

/**
 * 网络请求工具
 */
public class HemaNetWorker extends XtomNetWorker {

	public HemaNetWorker(Context context) {
		super(context);
	}
}
