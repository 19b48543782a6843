/*
 * Changes the password. It checks the old, new and confirmation fields, then sends the old and new
 * passwords with the user token as PASSWORD_SAVE. On success it stores the new password on the
 * current user and in shared preferences, then closes. A progress dialog covers the request, and a
 * failure shows the server message.
 */
package com.welvatro.hm_ahs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 修改密码
 */
public class ResetPWActivity extends AHSActivity {
	private TextView title;
	private Button title_left, title_right;
	private EditText et_oldpwd, et_newpwd, et_newpwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resetpw);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在保存...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// 自动登录读的是保存的密码
		String password = netTask.getParams().get("new_password");
		getCurrentUser().setPassword(password);
		// This is the same "password" key that LoginActivity writes after a login.
		XtomSharedPreferencesUtil.save(mContext, "password", password);
		showShortToast(baseResult.getMsg());
		finish();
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
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_newpwd2 = (EditText) findViewById(R.id.et_newpwd2);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.change_pwd);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.complete);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordSave();
			}
		});
	}

	private void passwordSave() {
		String oldpwd = et_oldpwd.getText().toString();
		String newpwd = et_newpwd.getText().toString();
		// The checks run in order, and the first failure shows its message and sends nothing. For
		// example, old "a", new "b" and confirmation "c" pass the first two checks and stop at the
		// mismatch. A new password equal to the old one is not rejected here.
		if (isNull(oldpwd)) {
			showTextDialog("请输入原密码");
		} else if (isNull(newpwd)) {
			showTextDialog("请输入新密码");
		} else if (!newpwd.equals(et_newpwd2.getText().toString())) {
			showTextDialog("两次输入的新密码不一致");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getCurrentUser().getToken());
			params.put("old_password", oldpwd);
			params.put("new_password", newpwd);
			getNetWorker().executeTask(
					new AHSNetTask(AHSHttpInformation.PASSWORD_SAVE, params) {
						@Override
						public Object parse(JSONObject jsonObject)
								throws DataParseException {
							// Only the status and message are needed, so no payload is parsed.
							return new HemaBaseResult(jsonObject);
						}
					});
		}
	}
}
