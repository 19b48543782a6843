/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * toasts.
 */
package xtom.frame.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows text or string-resource toasts, picking short or long display length.
 */
public class XtomToastUtil {

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param duration
	 *            显示时长(毫秒)
	 */
	public static void showShortToast(Context context, String text, int duration) {
		Toast.makeText(context, text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
