/*
 * Fetches the signed-in user's shipping addresses each time the screen resumes and shows up to
 * three of them on fixed rows; tapping a row opens ShippingAddressSetActivity with that row's
 * data. getAddress either shows a reusable login prompt or queues an ADDRESS_GET task whose parser
 * turns each JSON item into a ShippingAddressInfo. The before and after callbacks show and hide a
 * progress dialog around that request. The success callback fills the rows and stores the list,
 * while server refusals and failures surface as a toast with the server's message.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.ShippingAddressInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

public class ShippingAddressActivity extends AHSActivity {
	private Button title_left, title_right;
	private TextView title, tv_address3, tv_address1, tv_address2;
	private HemaButtonDialog loginDialog;
	/**
	 * Holds the last non-empty list from ADDRESS_GET; an empty or null reply leaves the previous
	 * list in place.
	 */
	private List<ShippingAddressInfo> addrList;

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult result) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_GET:
			if (result.isSuccess()) {
				// The unchecked cast holds because the task built in getAddress parses its reply
				// into a HemaArrayResult of ShippingAddressInfo.
				HemaArrayResult<ShippingAddressInfo> rlt = (HemaArrayResult<ShippingAddressInfo>) result;
				// A null or empty list changes nothing, so the rows keep whatever text and tags
				// they showed before.
				if (rlt.getObjects() != null
						&& rlt.getObjects().size() != 0) {
					addrList = rlt.getObjects();
					// The first three addresses go on the three rows, each tagged with the name,
					// phone and address its tap hands to the edit screen.
					TextView[] rows = { tv_address1, tv_address2, tv_address3 };
					// The loop stops at the shorter of rows and list. With two addresses, rows 1
					// and 2 are filled and row 3 keeps its earlier text and tags; addresses past
					// the third are not shown.
					for (int i = 0; i < rows.length && i < addrList.size(); i++) {
						ShippingAddressInfo info = addrList.get(i);
						// The four parts are joined with no separator, so province, city, county
						// and street read as one run of text.
						String addr = info.getProvince() + info.getCity() + info.getCounty() + info.getAddress();
						rows[i].setText(info.getName() + " " + info.getPhone() + "\n" + addr);
						rows[i].setTag(R.id.TAG1, info.getName());
						rows[i].setTag(R.id.TAG2, info.getPhone());
						rows[i].setTag(R.id.TAG3, addr);
					}
				}
			} else {
				// isSuccess false means the server answered but refused, so its own message is
				// shown.
				XtomToastUtil.showShortToast(mContext, result.getMsg());
			}

			break;

		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult result) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_GET:
			XtomToastUtil.showShortToast(mContext, result.getMsg());

			break;

		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_GET:
			// This is paired with cancelProgressDialog in callAfterDataBack, so the dialog covers
			// the whole ADDRESS_GET request.
			showProgressDialog("");
			break;

		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_GET:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void findView() {

		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);

		tv_address3 = (TextView) findViewById(R.id.tv_address3);
		tv_address1 = (TextView) findViewById(R.id.tv_address1);
		tv_address2 = (TextView) findViewById(R.id.tv_address2);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shipingpingaddress);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the rows after the user returns from the edit screen
		// or from login.
		getAddress();
		super.onResume();
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.receiveadress);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setVisibility(View.INVISIBLE);
		tv_address1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit screen gets "type" "1" from this entry and "0" from the other two. The
				// id falls back to "0" when the view has no tag, as an address has no id. The name,
				// phone and addr extras are null until an address is shown on the row.
				startActivity(new Intent(mContext,
						ShippingAddressSetActivity.class).putExtra("type", "1")
						.putExtra("id", v.getTag() == null ? "0" : (String) v.getTag())
						.putExtra("type", "1")
						.putExtra("name", (String) v.getTag(R.id.TAG1))
						.putExtra("phone", (String) v.getTag(R.id.TAG2))
						.putExtra("addr", (String) v.getTag(R.id.TAG3)));
			}
		});
		tv_address2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,
						ShippingAddressSetActivity.class).putExtra("type", "0")
						.putExtra("id", v.getTag() == null ? "0" : (String) v.getTag())
						.putExtra("type", "0")
						.putExtra("name", (String) v.getTag(R.id.TAG1))
						.putExtra("phone", (String) v.getTag(R.id.TAG2))
						.putExtra("addr", (String) v.getTag(R.id.TAG3)));
			}
		});
		tv_address3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,
						ShippingAddressSetActivity.class).putExtra("type", "0")
						.putExtra("id", v.getTag() == null ? "0" : (String) v.getTag())
						.putExtra("type", "0")
						.putExtra("name", (String) v.getTag(R.id.TAG1))
						.putExtra("phone", (String) v.getTag(R.id.TAG2))
						.putExtra("addr", (String) v.getTag(R.id.TAG3)));
			}
		});
	}

	private void getAddress() {
		// With no signed-in user, no request is sent and the login prompt appears instead, on
		// every resume until the user signs in.
		if (getCurrentUser() == null) {
			showLoginDialog();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getCurrentUser().getToken());
			getNetWorker().executeTask(
					new AHSNetTask(AHSHttpInformation.ADDRESS_GET, params) {

						// parse wraps the reply in a HemaArrayResult whose per-item parse builds
						// one ShippingAddressInfo from each JSON object.
						@Override
						public Object parse(JSONObject jsonObject)
								throws DataParseException {
							return new HemaArrayResult<ShippingAddressInfo>(
									jsonObject) {

								@Override
								public ShippingAddressInfo parse(
										JSONObject jsonObject)
										throws DataParseException {
									return new ShippingAddressInfo(jsonObject);
								}
							};
						}
					});
		}
	}

	private void showLoginDialog() {
		// The dialog is built once and reused, so later calls only show it again.
		if (loginDialog == null) {
			loginDialog = new HemaButtonDialog(mContext);
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog
					.setButtonListener(new HemaButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							// The prompt is cancelled before LoginActivity starts, so it is not
							// still open when the user comes back.
							dialog.cancel();
							Intent it = new Intent(mContext, LoginActivity.class);
							startActivity(it);
						}

						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							dialog.cancel();
						}
					});
		}
		loginDialog.show();
	}

}
