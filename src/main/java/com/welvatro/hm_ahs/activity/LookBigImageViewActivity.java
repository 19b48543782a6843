package com.welvatro.hm_ahs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.ImageTask;
import com.welvatro.hm_ahs.R;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

public class LookBigImageViewActivity extends
		AHSActivity {


	private ImageView imageView;
	private Button left;
	private Button right;
	private String image_large;// 大图地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lookbigimagview);
		// The code below reads imageView and image_large, which are assigned only in findView and
		// getExras, so both must have run by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		if (image_large!=null){
			if (image_large.startsWith("http://")) {
				imageWorker.loadImage(new ImageTask(
						mContext,
						imageView,
						image_large,
						getApplicationContext().getSysInitInfo().getSys_default_avatarbig()));
			} else {
				imageWorker.loadImage(new XtomImageTask(imageView, image_large, mContext));
			}
		}else {
			imageView.setImageResource(R.drawable.no_pic);
		}
	}

	private TextView textTitle;

	@Override
	protected void findView() {
		textTitle = (TextView) findViewById(R.id.text_title);
		left = (Button) findViewById(R.id.btn_title_left);
		// right is looked up but gets no listener anywhere in this class.
		right = (Button) findViewById(R.id.button_title_right);
		imageView = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void getExras() {
		image_large = mIntent.getStringExtra("image_large");
	}

	@Override
	protected void setListener() {
		textTitle.setText("预览");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask aSNetTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask aSNetTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask aSNetTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) aSNetTask).getHttpInformation();
		// Only CLIENT_VERIFY has a reaction; every other request type that succeeds is ignored.
		switch (infor) {
		case CLIENT_VERIFY:
			XtomToastUtil.showShortToast(mContext, "该用户已经注册");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask aSNetTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) aSNetTask)
				.getHttpInformation();
		switch (infor) {

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask aSNetTask,
			int failedType) {
		AHSHttpInformation infor = ((AHSNetTask) aSNetTask)
				.getHttpInformation();
		switch (infor) {

		default:
			break;
		}

	}
}
