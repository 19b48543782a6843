/*
 * Runs a one-to-one chat screen with the user named by the "to_id" and "to_nickname" extras. It
 * polls the newest page ("0") of messages and merges each result into one list ordered by numeric
 * id, which the adapter displays. Pull-to-refresh asks for older pages through StartListener's
 * counter. Typed text is sent as message type "1". A gallery or camera picture is compressed on a
 * background task, uploaded with keytype "7", and the upload's two returned items are then sent as
 * a type "2" message; a send pauses polling and then triggers an immediate fetch.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSConstant;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.FakeChatAdapter;
import com.welvatro.hm_ahs.model.ChatMsg;
import com.welvatro.hm_ahs.model.FileUploadResult;
import com.welvatro.hm_ahs.model.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomListView.XtomSizeChangedListener;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class FakeChatActivity extends AHSActivity {
	private View rootView;
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private EditText editText;
	private Button sendButton;
	private ImageButton addButton;
	private View addView;
	private ImageButton voiceButton;
	private ImageButton albumButton;
	private ImageButton cameraButton;
	private ImageButton videoButton;
	private ImageButton recordButton;

	/**
	 * The merged message list, shared with the adapter by reference, so notifyDataSetChanged shows
	 * whatever dealMsgs adds; dealMsgs keeps it in ascending numeric id order.
	 */
	private ArrayList<ChatMsg> chatMsgs = new ArrayList<>();
	private String to_id;
	private String to_nickname;
	private FakeChatAdapter chatAdapter;
	/**
	 * Set by CameraListener before the camera starts and read when request 1 returns; kept across
	 * recreation through the saved state.
	 */
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fakechat);
		super.onCreate(savedInstanceState);
		// A screen destroyed while the camera was open gets its photo path back here.
		if (savedInstanceState != null)
			cameraPath = savedInstanceState.getString("cameraPath");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0 and 1 match AlbumListener and CameraListener; a cancelled pick or
		// capture does nothing. The camera result ignores data because the photo is already at
		// cameraPath.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 获取本地图片
				album(data);
				break;
			case 1:// 拍照
				new CompressPicTask().execute(cameraPath);
				break;
			}
		}

	}

	/**
	 * 获取本地图片
	 * 
	 * @param data
	 */
	private void album(Intent data) {
		if (data == null) {
			return;
		}

		Uri selectedImageUri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };

		// The picked Uri is queried in the background for its file path column; the listener hands
		// that path to the compression task.
		CursorLoader loader = new CursorLoader(mContext);
		loader.setUri(selectedImageUri);
		loader.setProjection(proj);
		loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

			@Override
			public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String imagepath = cursor.getString(column_index);
				new CompressPicTask().execute(imagepath);
				// The task receives only the path String, so the loader and cursor can be released
				// right away.
				loader.stopLoading();
				cursor.close();
			}
		});
		loader.startLoading();

	}

	/**
	 * Page "0" is the newest page, used by polling; "1" and up come from pull-to-refresh.
	 */
	private void msgList(String page) {
		String token = getApplicationContext().getCurrentUser().getToken();
		getNetWorker().msgList(token, to_id, page);
	}

	/**
	 * msgtype "1" carries typed text, "2" carries an uploaded image as "item1,item2".
	 */
	private void msgAdd(String msgtype, String content) {
		String token = getApplicationContext().getCurrentUser().getToken();
		getNetWorker().msgAdd(token, to_id, msgtype, content);
	}

	@Override
	protected boolean onKeyBack() {
		// Back first closes the attachment panel and finishes only when it is already hidden;
		// returning true marks the key as handled.
		if (addView.getVisibility() == View.VISIBLE) {
			addView.setVisibility(View.GONE);
		} else {
			finish();
		}
		return true;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MSG_ADD:
			// A send in flight cancels the pending poll; callAfterDataBack then posts a fetch at
			// once so the sent message shows without waiting 5 s.
			layout.removeCallbacks(loadRunnable);
			break;
		case FILE_UPLOAD:
			// Shown for the upload and dismissed in callAfterDataBack, whatever the outcome.
			showProgressDialog("正在发送发件");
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
		case MSG_ADD:
			layout.post(loadRunnable);
			cancelProgressDialog();
			break;
		case FILE_UPLOAD:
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
		case MSG_LIST:
			// Polling chain: every finished MSG_LIST, whether it succeeds or fails, schedules the
			// next page-0 fetch 5 s later in place of any pending one, so one chain runs however
			// many requests were out. onStop and onDestroy remove the pending run.
			layout.removeCallbacks(loadRunnable);
			layout.postDelayed(loadRunnable, 5000);
			// The page is read back from the request's own params to tell a poll from a pull.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<ChatMsg> cResult = (HemaPageArrayResult<ChatMsg>) baseResult;
			ArrayList<ChatMsg> chatMsgs = cResult.getObjects();
			// A poll just merges; an older page ends the pull, and an empty one turns pulling off
			// for good and shows a toast.
			if ("0".equals(page)) {
				freshData(chatMsgs);
			} else {
				layout.refreshSuccess();
				if (chatMsgs.size() > 0) {
					freshData(chatMsgs);
				} else {
					layout.setRefreshable(false);
					XtomToastUtil.showShortToast(this, "已经到最后啦");
				}
			}
			break;
		case MSG_ADD:
			log_i("消息发送成功");
			break;
		case FILE_UPLOAD:
			HemaArrayResult<FileUploadResult> fResult = (HemaArrayResult<FileUploadResult>) baseResult;
			// Only the first returned object is used.
			FileUploadResult uploadResult = fResult.getObjects().get(0);
			String item1 = uploadResult.getItem1();
			String item2 = uploadResult.getItem2();
			String keytype = netTask.getParams().get("keytype");
			// "7" is the keytype CompressPicTask uploads with, so only chat images turn into a
			// message here.
			if ("7".equals(keytype)) {
				String content = item1 + "," + item2;
				msgAdd("2", content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Merges incoming messages into this.chatMsgs. Messages already contained (by ChatMsg
	 * equality) are skipped. An empty list takes the first message as is; after that, ids are
	 * parsed as int, and only ids below the current first are prepended and only ids above the
	 * current last are appended, so any id in between is dropped. Example with ids 10..20: 25 is
	 * appended, while 15, if not contained, is dropped; incoming 9 then 8 gives 8,9,10, but 8 then
	 * 9 keeps 8 and drops 9.
	 */
	private void dealMsgs(ArrayList<ChatMsg> chatMsgs) {
		for (ChatMsg chatMsg : chatMsgs) {
			int size = this.chatMsgs.size();
			if (size > 0) {
				if (!this.chatMsgs.contains(chatMsg)) {
					ChatMsg fistMsg = this.chatMsgs.get(0);
					ChatMsg lastMsg = this.chatMsgs.get(size - 1);
					int fistID = Integer.parseInt(fistMsg.getId());
					int lastID = Integer.parseInt(lastMsg.getId());
					int id = Integer.parseInt(chatMsg.getId());
					if (id < fistID) {
						this.chatMsgs.add(0, chatMsg);
					}
					if (id > lastID) {
						this.chatMsgs.add(chatMsg);
					}
				}
			} else {
				this.chatMsgs.add(chatMsg);
			}
		}
	}

	private void freshData(ArrayList<ChatMsg> chatMsgs) {
		// Measured before merging, since new items change the adapter count and the last position.
		boolean isBottom = isNeedToBottom();
		dealMsgs(chatMsgs);
		// The adapter is built on the first result and reused later.
		if (chatAdapter == null) {
			chatAdapter = new FakeChatAdapter(this, rootView, this.chatMsgs,
					listView);
			chatAdapter.setEmptyString("没有聊天消息");
			listView.setAdapter(chatAdapter);
		} else {
			chatAdapter.setEmptyString("没有聊天消息");
			chatAdapter.notifyDataSetChanged();
		}
		// Auto-scroll happens only if the user was already at the end, so reading older messages
		// is not interrupted by a poll.
		if (isBottom) {
			listView.postDelayed(bottomRunable, 300);
		}
	}

	/**
	 * True before any adapter exists, so the first load scrolls down. Otherwise it compares the
	 * last visible position with the last index: with 20 items, position 19 gives true and 17
	 * gives false.
	 */
	private boolean isNeedToBottom() {
		boolean result = true;
		if (chatAdapter != null) {
			int last = listView.getLastVisiblePosition();
			int count = chatAdapter.getCount() - 1;
			if (last != count) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MSG_LIST:
			layout.removeCallbacks(loadRunnable);
			layout.postDelayed(loadRunnable, 5000);
			// A failed older page ends the pull and is asked for again by the next one.
			if (!"0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
				((StartListener) layout.getOnStartListener()).currPage--;
			}
			log_i("获取消息失败");
			break;
		case MSG_ADD:
			showTextDialog("消息发送失败");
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
		case MSG_LIST:
			layout.removeCallbacks(loadRunnable);
			layout.postDelayed(loadRunnable, 5000);
			// A failed older page ends the pull and is asked for again by the next one.
			if (!"0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
				((StartListener) layout.getOnStartListener()).currPage--;
			}
			log_i("获取消息失败");
			break;
		case MSG_ADD:
			showTextDialog("消息发送失败");
			break;
		default:
			break;
		}
	}

	/**
	 * Always fetches page 0; posted by onResume, after a send, and by the 5 s polling chain.
	 */
	private Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			msgList("0");
		}
	};
	private Runnable bottomRunable = new Runnable() {

		@Override
		public void run() {
			// Selects the position at the adapter count to move the list to its end.
			listView.setSelection(chatAdapter.getCount());
		}
	};

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootView);
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		editText = (EditText) findViewById(R.id.edittext);
		sendButton = (Button) findViewById(R.id.button);
		addButton = (ImageButton) findViewById(R.id.addbutton);
		addView = findViewById(R.id.add);
		voiceButton = (ImageButton) findViewById(R.id.voice);
		albumButton = (ImageButton) findViewById(R.id.album);
		cameraButton = (ImageButton) findViewById(R.id.camera);
		videoButton = (ImageButton) findViewById(R.id.video);
		recordButton = (ImageButton) findViewById(R.id.record);

	}

	@Override
	protected void getExras() {
		// to_id goes into every msgList and msgAdd request; to_nickname becomes the title.
		to_id = mIntent.getStringExtra("to_id");
		to_nickname = mIntent.getStringExtra("to_nickname");
	}

	@Override
	protected void setListener() {
		titleText.setText(to_nickname);
		titleLeft.setOnClickListener(new BackListener());
		titleRight.setVisibility(View.INVISIBLE);
		editText.addTextChangedListener(new OnTextChangeListener());
		editText.setOnClickListener(new EditClickListener());
		sendButton.setOnClickListener(new SendListener());
		addButton.setOnClickListener(new AddListener());
		voiceButton.setOnClickListener(new VoiceListener());
		albumButton.setOnClickListener(new AlbumListener());
		cameraButton.setOnClickListener(new CameraListener());
		videoButton.setOnClickListener(new VideoListener());
		recordButton.setOnClickListener(new RecordListener());
		listView.setXtomSizeChangedListener(new SizeChangedListener());
		layout.setOnStartListener(new StartListener());
		// Load-more is off, so older pages come only from pull-to-refresh through onStartRefresh.
		layout.setLoadmoreable(false);

	}

	/**
	 * Runs after every text change, including the clear after a send, so the button is disabled
	 * whenever isNull reports the text empty.
	 */
	private void checkSendable() {
		String content = editText.getText().toString();
		boolean can = true;
		if (isNull(content)) {
			can = false;
		}
		if (can) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	private class CameraListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String imageName = (XtomBaseUtil.getFileName() + ".jpg");
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String imageDir = XtomFileUtil.getTempFileDir(mContext);
			// Saved before launching because EXTRA_OUTPUT is set. The photo is written to this
			// path, and onActivityResult reads it from here (or from the saved state, if the screen
			// was recreated) rather than from the result intent.
			cameraPath = imageDir + imageName;
			File file = new File(imageDir);
			if (!file.exists()) {
				// mkdir creates only the last directory of imageDir.
				file.mkdir();
			}
			File out = new File(file, imageName);
			Uri uri = Uri.fromFile(out);

			it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(it, 1);
		}

	}

	private class VideoListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			log_i("视频");
		}

	}

	private class RecordListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			log_i("录像");
		}

	}

	private class AlbumListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(it, 0);
		}

	}

	private class VoiceListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			log_i("语音");
		}

	}

	private class AddListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the panel is toggled so both are not open at once.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			if (addView.getVisibility() == View.VISIBLE) {
				addView.setVisibility(View.GONE);
			} else {
				addView.setVisibility(View.VISIBLE);
			}
		}

	}

	private class SendListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String content = editText.getText().toString();
			msgAdd("1", content);
			// Clearing the field fires afterTextChanged, which disables the send button again.
			editText.setText(null);
		}

	}

	private class EditClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the input closes the attachment panel.
			addView.setVisibility(View.GONE);
		}
	}

	private class OnTextChangeListener implements TextWatcher {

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
			checkSendable();
		}

	}

	private class SizeChangedListener implements XtomSizeChangedListener {

		@Override
		public void onSizeChanged(XtomListView view, int w, int h, int oldw,
				int oldh) {
			ListAdapter adapter = view.getAdapter();
			if (adapter != null) {
				// When the list gets shorter than before, it jumps to the end so the latest
				// messages stay in view.
				if (oldh > h) {
					view.setSelection(adapter.getCount());
				}
			}
		}

	}

	private class StartListener implements OnStartListener {
		/**
		 * Count of older pages pulled. It is raised before each request, so the first pull asks
		 * for page "1", and the failure callbacks lower it again, so the next pull retries the
		 * same page.
		 */
		private Integer currPage = 0;

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			currPage++;
			msgList(currPage.toString());
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

		}

	}

	/**
	 * Takes a source image path; the result is 0 with compressPath set on success, or 1 if
	 * compression threw IOException.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// Compresses with AHSConstant.IMAGE_WIDTH, 640 and AHSConstant.IMAGE_QUALITY into
				// the temp file directory, returning the new file's path.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						AHSConstant.IMAGE_WIDTH, 640, AHSConstant.IMAGE_QUALITY, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog opened in onPreExecute is closed before either outcome is handled.
			cancelProgressDialog();
			switch (result) {
			case 0:
				User user = getApplicationContext().getCurrentUser();
				// Uploads with keytype "7", which callBackForServerSuccess checks to send the
				// result as an image message.
				getNetWorker().fileUpload(user.getToken(), "7", "0", "0", "0",
						"无", compressPath);
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}

	}

	private class BackListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts polling at once each time the screen returns; the chain then continues from the
		// MSG_LIST callbacks.
		layout.post(loadRunnable);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removing the pending run stops the 5 s chain while the screen is not visible.
		layout.removeCallbacks(loadRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout.removeCallbacks(loadRunnable);
	}

}
