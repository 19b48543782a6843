/*
 * Base activity for the app's screens. It plugs an AHSNetWorker into the framework, narrows
 * getNetWorker and getApplicationContext to the app's own types, and sends user and
 * system-parameter lookups to the AHSApplication, which holds that shared state for every screen.
 * It also offers image loading with loading and fallback drawables, a one-key share panel whose
 * link is built from the system plugin address, the app's progress dialog and toasts, and a
 * shipping-address request. When auto-login fails with error code 102, every activity is closed
 * and the login screen opens.
 */
package com.welvatro.hm_ahs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.activity.LoginActivity;
import com.welvatro.hm_ahs.activity.ShareActivity;
import com.welvatro.hm_ahs.model.ShippingAddressInfo;
import com.welvatro.hm_ahs.model.SysInitInfo;
import com.welvatro.hm_ahs.model.User;
import com.welvatro.hm_ahs.view.AHSProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.XtomActivityManager;
import xtom.frame.exception.DataParseException;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

public abstract class AHSActivity extends HemaActivity {
	@Override
	protected HemaNetWorker initNetWorker() {
		// The framework calls this to create the screen's worker; getNetWorker below casts the
		// result back, so the two must stay in step.
		return new AHSNetWorker(mContext);
	}

	@Override
	public AHSNetWorker getNetWorker() {
		// The cast holds only because initNetWorker returns an AHSNetWorker; if that changes, this
		// throws ClassCastException.
		return (AHSNetWorker) super.getNetWorker();
	}

	@Override
	public AHSApplication getApplicationContext() {
		// Works only while the application object is an AHSApplication; otherwise the cast throws
		// ClassCastException.
		return (AHSApplication) super.getApplicationContext();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// Every failed type other than 0, and every error code other than 102, falls through and
		// returns false.
		switch (failedType) {
		case 0:// 连接成功，自动登录失败，此时返回码有效
			int error_code = baseResult.getError_code();
			switch (error_code) {
			// Closes the whole activity stack before opening LoginActivity, so Back cannot lead to
			// a screen that needed the login; the caller gets true.
			case 102:
				XtomActivityManager.finishAll();
				Intent it = new Intent(mContext, LoginActivity.class);
				startActivity(it);
				return true;
			}
			break;
		}
		return false;
	}

	// 获取用户信息
	public User getCurrentUser() {
		// Read from the application object, so every screen sees the same user.
		return getApplicationContext().getCurrentUser();
	}

	public void setUser(User user) {
		// Replaces the user held by the application, and with it what getCurrentUser returns on
		// every screen.
		getApplicationContext().setUser(user);
	}

	// 获取系统参数
	public SysInitInfo getSysInitInfo() {
		return getApplicationContext().getSysInitInfo();
	}

	/**
	 * 加载头像
	 * 
	 * @param imageView
	 * @param url
	 */
	public void loadAvatar(ImageView imageView, String url) {
		// new URL throws MalformedURLException on a malformed string; the catch then shows the
		// default avatar at once and queues no task.
		try {
			imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
					this) {

				@Override
				public void failed() {
					// A failed download puts the default avatar in place of the loading drawable
					// set in beforeload.
					imageView.setImageResource(R.drawable.avatar);
					super.failed();
				}

				@Override
				public void beforeload() {
					super.beforeload();
					// The loading drawable stays until setBitmap or failed replaces it.
					imageView.setImageResource(R.drawable.pic_loading);
				}
			});
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.avatar);
			e.printStackTrace();
		}
	}

	/**
	 * 加载头像切圆角
	 * 
	 * @param imageView
	 * @param url
	 */
	public void loadAvatarCorner(final ImageView imageView, String url,
			final float corner) {
		try {
			imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
					this) {

				@Override
				public void setBitmap(Bitmap bitmap) {
					// Rounds the downloaded bitmap before the default setBitmap runs, so the view
					// only ever receives the rounded copy; corner is the radius handed to
					// getRoundedCornerBitmap.
					bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap,
							corner);
					super.setBitmap(bitmap);
				}

				@Override
				public void failed() {
					imageView.setImageResource(R.drawable.avatar);
					super.failed();
				}

				@Override
				public void beforeload() {
					super.beforeload();
					imageView.setImageResource(R.drawable.pic_loading);
				}
			});
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.avatar);
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param url
	 */
	public void loadImage(ImageView imageView, String url) {
		try {
			imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
					this) {

				@Override
				public void failed() {
					// Unlike the avatar loaders, a failed image falls back to no_pic.
					imageView.setImageResource(R.drawable.no_pic);
					super.failed();
				}

				@Override
				public void beforeload() {
					super.beforeload();
					imageView.setImageResource(R.drawable.pic_loading);
				}
			});
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.no_pic);
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片切圆角
	 * 
	 * @param imageView
	 * @param url
	 */
	public void loadImageCorner(final ImageView imageView, String url,
			final float corner) {
		try {
			imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
					this) {

				@Override
				public void setBitmap(Bitmap bitmap) {
					// Same rounding step as loadAvatarCorner; only the fallback drawable differs.
					bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap,
							corner);
					super.setBitmap(bitmap);
				}

				@Override
				public void failed() {
					imageView.setImageResource(R.drawable.no_pic);
					super.failed();
				}

				@Override
				public void beforeload() {
					super.beforeload();
					imageView.setImageResource(R.drawable.pic_loading);

				}
			});
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.no_pic);
			e.printStackTrace();
		}
	}

	/**
	 * Shared by both showShare overloads and read inside the Other button's click handler, which
	 * cancels whichever panel was built last.
	 */
	private OnekeyShare oks;

	/**
	 * 打开分享界面
	 * 
	 * @param title
	 *            分享页标题
	 */
	public void showShare(final String id, String key_type, String title,
			String invite, String imageUrl, PlatformActionListener callback,
			ShareContentCustomizeCallback shareCallback) {
		{// 每次分享都按本次的内容重新配置分享面板
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

			// When isNull(title) holds, the fixed 分享 title is used.
			oks.setTitle(isNull(title) ? "分享" : title);

			SysInitInfo sysInitInfo = getApplicationContext()
					.getSysInitInfo();
			// The system parameters must already be loaded, since a null SysInitInfo throws here.
			// The link is the plugin base with share/sdk.php and both values appended without
			// encoding: id 7 and key_type 2 give plugins + share/sdk.php?id=7&key_type=2, so the
			// base needs its own trailing slash.
			String plugins = sysInitInfo.getSys_plugins();
			final String url = plugins + "share/sdk.php?id=" + id + "&key_type="
					+ key_type;
			oks.setTitleUrl(url);// 标题的超链接

			// Without an invite text, the server's invite message from SysInitInfo is shared.
			String text = isNull(invite) ? getApplicationContext()
					.getSysInitInfo().getMsg_invite() : invite;
			oks.setText(text);
			// The panel takes a local file path, so a remote imageUrl is used only when the image
			// cache already holds it on disk; otherwise the app icon from initLogoPath is shared.
			if (isNull(imageUrl)) {
				oks.setImagePath(initLogoPath());
			} else {
				String imgPath = XtomImageCache.getInstance(mContext)
						.getPathAtLoacal(imageUrl);
				File file = new File(imgPath);
				if (file.exists()) {
					oks.setImagePath(imgPath);
				} else {
					oks.setImagePath(initLogoPath());
				}
			}

			// One link serves as the title link, the content URL and the site URL.
			oks.setUrl(url);

			oks.setComment("给力！");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(url);

			
			Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo_other);
			// Adds an Other button that closes the panel and opens ShareActivity with the item id;
			// id is final so the listener can capture it.
			oks.setCustomerLogo(enableLogo, "其他", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					oks.cancel();
					Intent it = new Intent(mContext, ShareActivity.class);
					it.putExtra("id", id);
					startActivity(it);
				}
			});
		}
		// Set after the setup block on the new panel, so each show carries only this call's
		// listeners.
		oks.setCallback(callback);
		oks.setShareContentCustomizeCallback(shareCallback);
		oks.show(mContext);
	}

	/**
	 * 打开分享界面
	 * 
	 * @param title
	 *            分享页标题
	 */
	public void showShare(final String id, String title, String invite,
			String key_type) {
		{// 每次分享都按本次的内容重新配置分享面板
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

			oks.setTitle(isNull(title) ? "分享" : title);

			SysInitInfo sysInitInfo = getApplicationContext()
					.getSysInitInfo();
			String plugins = sysInitInfo.getSys_plugins();
			final String url = plugins + "share/sdk.php?id=" + id + "&key_type="
					+ key_type;
			oks.setTitleUrl(url);// 标题的超链接

			String text = isNull(invite) ? getApplicationContext()
					.getSysInitInfo().getMsg_invite() : invite;
			oks.setText(text);
			// This overload always shares the app icon, as both the image and the file path, and
			// takes no image URL.
			oks.setImagePath(initLogoPath());
			oks.setFilePath(initLogoPath());
			oks.setUrl(url);

			oks.setComment("给力，相当给力！");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(url);

			
			Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo_other);
			oks.setCustomerLogo(enableLogo, "其他", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					oks.cancel();
					Intent it = new Intent(mContext, ShareActivity.class);
					it.putExtra("id", id);
					startActivity(it);
				}
			});
		}
		// No callback or content customizer is set here, so no caller listener receives the share
		// result.
		oks.show(mContext);
	}

	/**
	 * Writes the launcher icon once as PNG to images/icon.png under the app cache directory and
	 * returns that path; later calls find the file and reuse it. Any error returns null, which
	 * showShare then passes on as the image path.
	 */
	private String initLogoPath() {
		String imagePath = null;
		try {
			String dirPath = XtomFileUtil.getCacheDir(this)
					+ "/images/";
			imagePath = dirPath + "icon.png";
			File imageDir = new File(dirPath);
			if (!imageDir.exists()) {
				// Creates the directory chain first so the file below can be created.
				imageDir.mkdirs();
			}
			File file = new File(imagePath);

			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 has no effect.
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
		log_i("imagePath=" + imagePath);
		return imagePath;
	}

	@Override
	public void showProgressDialog(String msg) {
		// Uses the static AHSProgressDialog, so cancelProgressDialog can close it without holding
		// a reference.
		AHSProgressDialog.show(mContext, msg);
	}

	@Override
	public void showProgressDialog(int msg) {
		AHSProgressDialog.show(mContext, msg);
	}

	@Override
	public void cancelProgressDialog() {
		AHSProgressDialog.cancel();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Each failure code gets its own toast; any other code shows nothing.
		switch (failedType) {
		case -4:// 原先无网络或者无法连接网络
			// 提示未检测到网络
			showShortToast(R.string.nonetwork);
			break;
		case -2:// 访问过程中发生异常

			// 提示网络连接错误
			showShortToast(R.string.networkerror);
			break;
		case -3:// 数据解析异常
			// 联网获取数据解析异常
			showShortToast(R.string.dataparseerror);
			break;
		}
	}

	/**
	 * 默认提示框（简化版）
	 * 
	 * @param msg
	 */
	public void showShortToast(String msg) {
		XtomToastUtil.showShortToast(mContext, msg);
	}

	/**
	 * 默认提示框（简化版）
	 * 
	 * @param msg
	 */
	public void showShortToast(int msg) {
		XtomToastUtil.showShortToast(mContext, msg);
	}


	/**
	 * Sends an ADDRESS_GET request carrying only the user's token, and parses the reply as an
	 * array result whose items each become a ShippingAddressInfo. A logged-in user is needed: a
	 * null getCurrentUser throws before anything is sent.
	 */
	protected void getShippingAddress() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.ADDRESS_GET, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<ShippingAddressInfo>(
								jsonObject) {
							@Override
							public ShippingAddressInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new ShippingAddressInfo(jsonObject);
							}
						};
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// Any exception from the framework's teardown is printed and swallowed, so closing the
		// screen does not crash the app.
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
