/*
 * Collects the text of a comment or reply and posts it through the network worker. The intent
 * extras name the target item and, optionally, a parent reply. The title-right button calls
 * replyAdd, which checks and builds the content before sending it. The network callbacks show and
 * hide a progress dialog around the REPLY_ADD task, close with RESULT_OK on server success, and
 * show a dialog on either kind of failure. A text watcher keeps a character counter in step with
 * the input, which is capped at AHSConstant.TEXT_MAX.
 */
package com.welvatro.hm_ahs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSConstant;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.R;

public class AddReplyActivity extends AHSActivity {
	private Button titleLeft, titleRight;
	private TextView titleText, textView;
	private EditText editText;

	/**
	 * Filled from the intent in getExras; the parent id and name may be null when the reply is not
	 * aimed at another reply.
	 */
	private String keyidExra, keytypeExra, parentnameExra, parentidExra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addreply);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Empty input shows a prompt and sends nothing. A present parent name is put in front of the
	 * text, so the server stores the quoted form; a missing parent id is sent as "0".
	 */
	private void replyAdd() {
		String userToken = getApplicationContext().getCurrentUser().getToken();
		String content = editText.getText().toString();
		if (isNull(content)) {
			showTextDialog("请输入内容");
			return;
		}
		if (!isNull(parentnameExra)) {
			content = "回复 " + parentnameExra + "：" + content;
		}
		if (isNull(parentidExra)) {
			// This writes the field itself, so a retry after a failure also sends "0".
			parentidExra = "0";
		}
		getNetWorker().replyAdd(userToken, keytypeExra, keyidExra, content,
				parentidExra);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// Only REPLY_ADD is handled here and in the other callbacks; any other task is ignored.
		switch (information) {
		case REPLY_ADD:
			showProgressDialog("正在提交");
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
		case REPLY_ADD:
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
		case REPLY_ADD:
			// Tells a caller that started this screen for a result that a reply was added.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_ADD:
			// Shows the message the server returned with its failure result.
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
		case REPLY_ADD:
			// Used when no server result arrives; failedType is not looked at, so every such
			// failure gets the same message.
			showTextDialog("提交失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		editText = (EditText) findViewById(R.id.edittext);
		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		keytypeExra = mIntent.getStringExtra("keytype");
		keyidExra = mIntent.getStringExtra("keyid");
		parentidExra = mIntent.getStringExtra("parentid");
		parentnameExra = mIntent.getStringExtra("parentname");
		log_i("keytypeExra=" + keytypeExra);
		log_i("keyidExra=" + keyidExra);
		log_i("parentidExra=" + parentidExra);
		log_i("parentnameExra=" + parentnameExra);
	}

	@Override
	protected void setListener() {
		titleText.setText("评论");
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("提交");
		titleRight.setOnClickListener(new SendListener());
		// LengthFilter drops typed or pasted text beyond TEXT_MAX, so the counter never goes past
		// its maximum.
		editText.setFilters(new InputFilter[] { new LengthFilter(AHSConstant.TEXT_MAX) });
		editText.addTextChangedListener(new TextChangeListener());
	}

	private class TextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts UTF-16 characters, so with 12 characters entered it shows "12/" followed by
			// TEXT_MAX.
			textView.setText(s.toString().length() + "/" + AHSConstant.TEXT_MAX);
		}
	}

	/**
	 * Submits the current text each time it is clicked.
	 */
	private class SendListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			replyAdd();
		}
	}
}
