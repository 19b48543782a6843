/*
 * Collects feedback text in the reply-entry layout and submits it with the current user's token as
 * ADVICE_ADD. A progress dialog covers the request. On success the server message is toasted and
 * the page closes; on failure the message is shown in a dialog and the page stays open.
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

/**
 * 意见反馈
 */
public class AdviceActivity extends AHSActivity {
	private TextView title;
	private Button title_left, title_right;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 与评论同样的输入页
		setContentView(R.layout.activity_addreply);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在提交");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showShortToast(baseResult.getMsg());
		// The toast is shown before finish so the server message stays visible after the page
		// closes.
		finish();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// The page and the typed text stay in place, so the user can submit again.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		editText = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.advice);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.submit);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adviceAdd();
			}
		});
		editText.setHint(R.string.advice_hint);
	}

	private void adviceAdd() {
		String content = editText.getText().toString();
		// Whitespace-only input is rejected, but the untrimmed text is what gets sent, so leading
		// and trailing spaces reach the server.
		if (isNull(content.trim())) {
			showTextDialog("请输入内容");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		params.put("content", content);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.ADVICE_ADD, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						// Only the status and message are needed, so the response is parsed as a
						// plain base result with no payload.
						return new HemaBaseResult(jsonObject);
					}
				});
	}
}
