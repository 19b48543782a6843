/*
 * Stand-in for ShareSDK's one-key share panel (a sharing service no registry serves): lets the
 * app change what goes to a platform just before it is shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
