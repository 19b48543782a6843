/*
 * Keeps at most one progress dialog for the app: show reuses the open one with new text for the
 * same context, and cancel closes it and clears both fields.
 */
package com.welvatro.hm_ahs.view;

import android.content.Context;

import com.welvatro.hm_FrameWork.dialog.HemaProgressDialog;

/**
 * 进度框：同一时间只显示一个
 */
public class AHSProgressDialog {
	private static HemaProgressDialog dialog;
	private static Context owner;

	public static void show(Context context, String text) {
		// A different context gets a fresh dialog.
		if (dialog != null && owner != context)
			cancel();
		if (dialog == null) {
			dialog = new HemaProgressDialog(context);
			owner = context;
		}
		dialog.setText(text);
		dialog.show();
	}

	public static void show(Context context, int text) {
		show(context, context.getString(text));
	}

	public static void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
			owner = null;
		}
	}
}
