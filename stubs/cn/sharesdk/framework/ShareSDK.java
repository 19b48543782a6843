/*
 * Stand-in for ShareSDK (a sharing service no registry serves): starts and stops the service,
 * which offers its platforms while it runs.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Platform[] platforms;

	public static void initSDK(Context context) {
		if (platforms == null)
			platforms = new Platform[] { new Platform("新浪微博"), new Platform("微信好友"),
					new Platform("微信朋友圈"), new Platform("QQ"), new Platform("QQ空间") };
	}

	public static void stopSDK(Context context) {
		platforms = null;
	}

	public static Platform[] getPlatformList() {
		return platforms;
	}
}
