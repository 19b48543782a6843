/*
 * Handles login and the first steps of registration. Login sends the username and password through
 * the network worker. On success the first returned user becomes the app's user, the credentials
 * are saved to shared preferences and the page closes. Registration chains requests: a successful
 * CLIENT_VERIFY triggers CODE_GET, and a successful CODE_GET reveals the code input. CODE_VERIFY
 * then returns a temporary token, which is passed to MineInfoActivity with type "0", the username
 * and the password.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登录；注册：验证手机号未注册 → 获取验证码 → 验证 → 完善资料(MineInfoActivity type 0)
 */
public class LoginActivity extends AHSActivity {
	private TextView title;
	private Button title_left, title_right;
	private EditText et_username, et_password, et_code;
	private Button btn_login, btn_verify;
	private View layout_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only CLIENT_LOGIN and CODE_VERIFY show a progress dialog; CLIENT_VERIFY and CODE_GET run
		// without one. callAfterDataBack cancels for the same two cases, so every dialog opened
		// here is closed there.
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			showProgressDialog("正在登录");
			break;
		case CODE_VERIFY:
			showProgressDialog("正在验证");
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
		case CLIENT_LOGIN:
		case CODE_VERIFY:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			// The credentials come from the params that were actually sent, not from the fields,
			// which may have been edited while the request ran.
			String username = netTask.getParams().get("username");
			String password = netTask.getParams().get("password");
			// The login reply is an array result, and only its first element is used.
			User user = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
			getApplicationContext().setUser(user);
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			// 调用方常先关闭所有页面，此时回到主界面
			if (isTaskRoot()) {
				startActivity(new Intent(mContext, MainActivity.class));
			}
			finish();
			break;
		case CLIENT_VERIFY:// 该手机号可以注册
			// Reached only when the number can register. The code is requested for the username
			// that was verified, not for the current field value.
			getCode(netTask.getParams().get("username"));
			break;
		case CODE_GET:
			// The code input stays hidden until a code request has succeeded.
			layout_code.setVisibility(View.VISIBLE);
			showShortToast(baseResult.getMsg());
			break;
		case CODE_VERIFY:
			String tempToken = ((HemaArrayResult<String>) baseResult)
					.getObjects().get(0);
			startActivity(new Intent(mContext, MineInfoActivity.class)
					.putExtra("type", "0")
					.putExtra("username", netTask.getParams().get("username"))
					.putExtra("password", et_password.getText().toString())
					.putExtra("tempToken", tempToken));
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		layout_code = findViewById(R.id.layout_code);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.login);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.register);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registration also requires a password because checkInput is shared with login,
				// and the password is later forwarded to the profile page.
				if (checkInput()) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("username", et_username.getText().toString());
					execute(AHSHttpInformation.CLIENT_VERIFY, params);
				}
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkInput()) {
					getNetWorker().clientLogin(et_username.getText().toString(),
							et_password.getText().toString());
				}
			}
		});
		btn_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the code is checked here; the username is read from the field at the moment
				// of the click.
				String code = et_code.getText().toString();
				if (isNull(code)) {
					showTextDialog("请输入验证码");
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("username", et_username.getText().toString());
				params.put("code", code);
				getNetWorker().executeTask(
						new AHSNetTask(AHSHttpInformation.CODE_VERIFY, params) {
							@Override
							public Object parse(JSONObject jsonObject)
									throws DataParseException {
								return new HemaArrayResult<String>(jsonObject) {
									@Override
									public String parse(JSONObject jsonObject)
											throws DataParseException {
										try {
											// Any JSONException from reading temp_token is
											// rethrown as DataParseException, the only checked
											// exception parse may throw.
											return get(jsonObject, "temp_token");
										} catch (JSONException e) {
											throw new DataParseException(e);
										}
									}
								};
							}
						});
			}
		});
	}

	/**
	 * Only emptiness is checked; there is no format or length rule for the phone number or the
	 * password.
	 */
	private boolean checkInput() {
		if (isNull(et_username.getText().toString())) {
			showTextDialog("请输入手机号");
			return false;
		}
		if (isNull(et_password.getText().toString())) {
			showTextDialog("请输入密码");
			return false;
		}
		return true;
	}

	/**
	 * 申请验证码(由短信发出)
	 */
	private void getCode(String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		execute(AHSHttpInformation.CODE_GET, params);
	}

	private void execute(AHSHttpInformation information,
			HashMap<String, String> params) {
		// Shared by CLIENT_VERIFY and CODE_GET, which both need only the status and message.
		getNetWorker().executeTask(new AHSNetTask(information, params) {
			@Override
			public Object parse(JSONObject jsonObject)
					throws DataParseException {
				return new HemaBaseResult(jsonObject);
			}
		});
	}
}
