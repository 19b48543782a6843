package com.welvatro.hm_ahs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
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
	 * 检查版本：不提示检查结果，有新版本时才询问是否升级
	 */
	public void check() {
		AHSNetWorker netWorker = new AHSNetWorker(mContext);
		netWorker.setOnTaskExecuteListener(new HemaNetTaskExecuteListener(
				mContext) {

			@Override
			public void onServerSuccess(HemaNetWorker netWorker,
					HemaNetTask netTask, HemaBaseResult baseResult) {
				@SuppressWarnings("unchecked")
				HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
				sysInitInfo = sResult.getObjects().get(0);
				if (HemaUtil.isNeedUpDate(HemaUtil.getAppVersion(mContext),
						sysInitInfo.getSys_last_version()))
					showUpDateDialog();
			}

			@Override
			public void onServerFailed(HemaNetWorker netWorker,
					HemaNetTask netTask, HemaBaseResult baseResult) {
			}

			@Override
			public void onExecuteFailed(HemaNetWorker netWorker,
					HemaNetTask netTask, int failedType) {
			}

			@Override
			public void onPreExecute(HemaNetWorker netWorker,
					HemaNetTask netTask) {
			}

			@Override
			public void onPostExecute(HemaNetWorker netWorker,
					HemaNetTask netTask) {
			}
		});
		netWorker.init();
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
