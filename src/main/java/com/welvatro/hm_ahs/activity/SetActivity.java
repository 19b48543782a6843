/*
 * Runs a settings screen that wires each row to an action: opening other screens, sharing through
 * OnekeyShare, clearing the image and voice caches on a background task, toggling image loading on
 * Wi-Fi only, and checking for updates. The update check starts with getNetWorker().init() and
 * comes back through the callBack methods, each switching on the INIT request. A successful INIT
 * stores the returned SysInitInfo in a field, which the update dialog's right button then hands to
 * AHSUpGrade. The share panel and the update dialog are each built on first use and reused after
 * that.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSUpGrade;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.SysInitInfo;

import java.io.File;
import java.io.FileOutputStream;

import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class SetActivity extends AHSActivity {
	private Button titleLeft;
	private Button titleRight;
	private TextView titleText;
	private View yjfkView;
	private View jcgxView;
	private View xgmmView;
	private View fxhyView;
	private View qchcView;
	private View rjpfView;
	private View gyqkView;
	private View yytjView;
	private CheckBox htxzBox;

	/**
	 * Created on the first showUpdateDialog call; the version text is fixed at that point and
	 * reused on every later show.
	 */
	private HemaButtonDialog updateDialog;
	/**
	 * Null until an INIT request succeeds; read by ButtonListener when the upgrade button is
	 * clicked.
	 */
	private SysInitInfo sysInitInfo;
	/**
	 * Built once by showShare and kept; the custom logo's listener cancels this same instance.
	 */
	private OnekeyShare oks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so anything that method does with views
		// sees this layout.
		setContentView(R.layout.activity_set);
		super.onCreate(savedInstanceState);
	}

	// Copies the launcher icon into the cache so it can be attached when sharing
	private String initImagePath() {
		// Returns the cached icon path, or null if any step throws; an existing icon.png is
		// reused, so the PNG is written only once per cache directory.
		String imagePath = null;
		try {
			String cachePath_internal = XtomFileUtil
					.getCacheDir(SetActivity.this) + "/images/";
			File dirFile = new File(cachePath_internal);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			imagePath = cachePath_internal + "icon.png";
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Reset so callers get null rather than a path to a file that may be empty or partly
			// written.
			imagePath = null;
		}
		log_i("imagePath=" + imagePath);
		return imagePath;
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		xgmmView = findViewById(R.id.xgmm);
		fxhyView = findViewById(R.id.fxhy);
		qchcView = findViewById(R.id.qchc);
		rjpfView = findViewById(R.id.rjpf);
		yjfkView = findViewById(R.id.yjfk);
		jcgxView = findViewById(R.id.jcgx);
		gyqkView = findViewById(R.id.gyqk);
		yytjView = findViewById(R.id.yytj);
		htxzBox = (CheckBox) findViewById(R.id.htxz);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("设置");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button is not used on this screen.
		titleRight.setVisibility(View.GONE);

		xgmmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ResetPWActivity.class);
				startActivity(it);
			}
		});

		fxhyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});

		qchcView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ClearTask().execute();
			}
		});

		// This row is hidden and gets no listener.
		rjpfView.setVisibility(View.GONE);
		yjfkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AdviceActivity.class);
				startActivity(it);
			}
		});

		jcgxView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the INIT request; progress, success and failure are handled by the
				// callBack methods below, not here.
				getNetWorker().init();
			}
		});

		gyqkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AboutUsActivity.class);
				startActivity(it);
			}
		});

		// Stored as the string "true" or "false"; a missing key or any other value leaves the box
		// unchecked.
		String htxz = XtomSharedPreferencesUtil.get(mContext,
				"imageload_onlywifi");
		// The box is checked before the listener is attached, so restoring the saved state does
		// not save it again.
		htxzBox.setChecked("true".equals(htxz));
		htxzBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The static config changes immediately as well as being saved, so the current
					// process follows the new setting without reading preferences again.
					XtomConfig.IMAGELOAD_ONLYWIFI = true;
					XtomSharedPreferencesUtil.save(mContext,
							"imageload_onlywifi", "true");
				} else {
					XtomConfig.IMAGELOAD_ONLYWIFI = false;
					XtomSharedPreferencesUtil.save(mContext,
							"imageload_onlywifi", "false");
				}
			}
		});

		yytjView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AppsActivity.class);
				startActivity(it);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// Paired with cancelProgressDialog in callAfterDataBack, which runs for INIT whether
			// the request succeeds or fails.
			showProgressDialog("正在检查更新");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			@SuppressWarnings("unchecked")
			HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
			// Only the first object is used; the upgrade button later passes this same object to
			// AHSUpGrade.
			sysInitInfo = sResult.getObjects().get(0);

			String sysVersion = sysInitInfo.getSys_last_version();
			String version = HemaUtil.getAppVersion(mContext);
			// If an update is needed the confirm dialog appears; otherwise a text dialog shows
			// both versions.
			if (HemaUtil.isNeedUpDate(version, sysVersion)) {
				showUpdateDialog(version, sysVersion);
			} else {
				String str = "当前客户端版本是" + version + ",服务器最新版本是" + sysVersion
						+ ",已经是最新版本了哦";
				showTextDialog(str);
			}
			break;
		default:
			break;
		}
	}

	public void showUpdateDialog(String curr, String server) {
		// Lazy creation means the text holds the versions from the first call only.
		if (updateDialog == null) {
			updateDialog = new HemaButtonDialog(mContext);
			String str = "当前客户端版本是" + curr + ",服务器最新版本是" + server + ",确定要升级吗？";
			updateDialog.setText(str);
			updateDialog.setLeftButtonText("取消");
			updateDialog.setRightButtonText("升级");
			updateDialog.setButtonListener(new ButtonListener());
		}
		updateDialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		/**
		 * Created once per listener, so one AHSUpGrade serves every click on the single dialog.
		 */
		private AHSUpGrade upGrade = new AHSUpGrade(mContext);

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// Reads the field at click time, so it uses the SysInitInfo from the most recent
			// successful INIT.
			upGrade.upGrade(sysInitInfo);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// Shows the server's own message text for a rejected INIT request.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// Covers failures to get any data back, as opposed to the server rejecting the request
			// above.
			showTextDialog("检查更新失败");
			break;
		default:
			break;
		}
	}

	public void showShare() {
		// All settings are applied only on the first call; later calls just show the existing
		// panel.
		if (oks == null) {
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setNotification(R.drawable.ic_launcher,
					getString(R.string.app_name));
			oks.setTitle("分享帖子");
			SysInitInfo initInfo = getApplicationContext().getSysInitInfo();
			String sys_plugins = initInfo.getSys_plugins();
			// The share id is always "0", and the same id is passed to ShareActivity from the
			// custom logo below.
			String path = sys_plugins + "/share/index.php?id=" + "0";
			oks.setTitleUrl(path);
			String text = getApplicationContext().getSysInitInfo()
					.getMsg_invite();
			oks.setText(text);
			oks.setText(text);
			// Each call to initImagePath returns null if copying the icon failed, so the image and
			// file paths may be null.
			oks.setImagePath(initImagePath());
			oks.setFilePath(initImagePath());
			oks.setUrl(path);
			oks.setComment("给力，相当给力！");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(path);
			Bitmap logo = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo_other);
			// The custom entry closes the share panel first and then opens ShareActivity with id
			// "0".
			oks.setCustomerLogo(logo, "其他", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oks.cancel();
					Intent it = new Intent(mContext, ShareActivity.class);
					it.putExtra("id", "0");
					startActivity(it);
				}
			});
		}
		oks.show(mContext);
	}

	private class ClearTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; the voice player deletes its cache and is then released.
			XtomImageCache.getInstance(mContext).deleteCache();
			XtomVoicePlayer player = XtomVoicePlayer.getInstance(mContext);
			player.deleteCache();
			player.release();
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; onPostExecute dismisses this dialog and
			// reports completion.
			showProgressDialog("正在清除缓存");
		}

		@Override
		protected void onPostExecute(Void result) {
			cancelProgressDialog();
			showTextDialog("清除完成");
		}
	}
}
