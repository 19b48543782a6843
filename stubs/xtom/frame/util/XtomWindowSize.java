/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * the screen size.
 */
package xtom.frame.util;

import android.content.Context;

public class XtomWindowSize {

	/** 屏幕宽度(像素) */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
