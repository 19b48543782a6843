/*
 * Compares the installed app version with the latest version in the system info loaded at startup
 * and, when an update is needed, asks the user to cancel or upgrade. Choosing upgrade opens the
 * download URL with a view intent. The dialog is built on first need and reused by later checks.
 */
package com.welvatro.hm_ahs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_ahs.model.SysInitInfo;

/**
 * 版本更新
 */
public class AHSUpGrade {
	private Context mContext;
	private HemaButtonDialog upDateDialog;
	private SysInitInfo sysInitInfo;

	public AHSUpGrade(Context context) {
		mContext = context;
	}

	/**
	 * 检查版本：不提示检查结果，有新版本时才询问是否升级。版本取自启动时初始化得到的系统参数
	 */
	public void check() {
		// Re-read on every check; the dialog's upgrade handler reads this field, so it always uses
		// the info from the most recent check.
		sysInitInfo = AHSApplication.getInstance().getSysInitInfo();
		if (HemaUtil.isNeedUpDate(HemaUtil.getAppVersion(mContext),
				sysInitInfo.getSys_last_version()))
			showUpDateDialog();
	}

	private void showUpDateDialog() {
		if (upDateDialog == null) {
			upDateDialog = new HemaButtonDialog(mContext);
			upDateDialog.setText("有新的软件版本\n是否升级？");
			upDateDialog.setLeftButtonText("取消");
			upDateDialog.setRightButtonText("升级");
			upDateDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					upGrade(sysInitInfo);
				}

				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}
			});
		}
		// The guard keeps a second check from showing the reused dialog again while it is still
		// open.
		if (!upDateDialog.isShowing())
			upDateDialog.show();
	}

	/**
	 * 升级：打开新版本的下载地址
	 */
	public void upGrade(SysInitInfo sysInitInfo) {
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse(sysInitInfo.getSys_download_url())));
	}
}
