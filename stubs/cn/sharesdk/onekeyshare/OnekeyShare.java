/*
 * Stand-in for ShareSDK's one-key share panel (a sharing service no registry serves): a plain
 * list of the platforms plus the app's own entry, under the text to be shared (ShareSDK shows it
 * on its edit page). Picking a platform shares the content set here (no network: the share
 * completes at once); picking the app's entry runs its listener.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private Bitmap customerLogo;
	private String customerLabel;
	private View.OnClickListener customerListener;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;
	private AlertDialog dialog;

	/**
	 * Here this is only recorded in the values. In ShareSDK it makes authorization skip the
	 * platform's own client app.
	 */
	public void disableSSOWhenAuthorize() {
		values.put("disableSSO", true);
	}

	public void setNotification(int icon, String title) {
		values.put("notificationIcon", icon);
		values.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		values.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		values.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		values.put("text", text);
	}

	public void setImagePath(String imagePath) {
		values.put("imagePath", imagePath);
	}

	public void setFilePath(String filePath) {
		values.put("filePath", filePath);
	}

	public void setUrl(String url) {
		values.put("url", url);
	}

	public void setComment(String comment) {
		values.put("comment", comment);
	}

	public void setSite(String site) {
		values.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		values.put("siteUrl", siteUrl);
	}

	/** 列表末尾加一项应用自己的入口 */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLogo = logo;
		customerLabel = label;
		customerListener = listener;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		ShareSDK.initSDK(context);
		final Platform[] platforms = ShareSDK.getPlatformList();
		String[] items = new String[platforms.length + (customerLabel == null ? 0 : 1)];
		for (int i = 0; i < platforms.length; i++)
			items[i] = platforms[i].getName();
		if (customerLabel != null)
			items[platforms.length] = customerLabel;
		dialog = new AlertDialog.Builder(context).setTitle((String) values.get("text")).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (which < platforms.length)
							share(platforms[which]);
						else
							customerListener.onClick(dialog.getListView());
					}
				}).show();
	}

	private void share(Platform platform) {
		if (customizeCallback != null)
			customizeCallback.onShare(platform, new Platform.ShareParams(values));
		// The callback always gets an empty result map here, and onError and onCancel are never
		// called, whereas ShareSDK reports a failed or cancelled share through them.
		if (callback != null)
			callback.onComplete(platform, 0, new HashMap<String, Object>());
	}

	public void cancel() {
		if (dialog != null)
			dialog.dismiss();
	}
}
