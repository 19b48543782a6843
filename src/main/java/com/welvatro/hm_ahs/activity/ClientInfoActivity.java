/*
 * Shows the profile of the user whose id arrives as the "id" intent extra, and lets the viewer
 * add, remove or chat with that user. onCreate sends a CLIENT_GET request; the success callback
 * stores the returned User and hands it to showData, which fills the text views and sets up the
 * two action buttons for the viewer's relation to this user. The add button sends FRIEND_ADD, and
 * the delete button opens a confirmation dialog that sends FRIEND_REMOVE. The before and after
 * callbacks open and close progress feedback around each request.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class ClientInfoActivity extends AHSActivity {
	private Button titleLeft, titleRight;
	private TextView titleText;
	private ProgressBar progressBar;
	private ScrollView scrollView;
	/**
	 * The profile id from getExras; it is the target of every request here and is compared with
	 * the current user's id in showData.
	 */
	private String idExra;
	private View rootView;

	private ImageView avatarImageView;
	private TextView selfsignTextView, nicknameTextView, districTextView,
			sexTextView, usernameTextView, emailTextView, realnameTextView,
			companyTextView, deptTextView, workerTextView;
	private Button deleteButton, button;
	
	/**
	 * The last profile received; the friend-removal callback, toChat and the large-image listener
	 * all read it, so they assume CLIENT_GET has already succeeded.
	 */
	private User user;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_clientinfo);
		super.onCreate(savedInstanceState);
		String token = getApplicationContext().getCurrentUser().getToken();
		// idExra must already hold the value from getExras when this runs, otherwise the request
		// is sent with null.
		getNetWorker().clientGet(token, idExra);
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// The three cases fall through to one shared cancel. CLIENT_GET never opens a progress
		// dialog (it uses progressBar, hidden here whether the profile came or not), so for it the
		// cancel does nothing visible.
		switch (information) {
		case CLIENT_GET:
			progressBar.setVisibility(View.GONE);
		case FRIEND_REMOVE:
		case FRIEND_ADD:
			cancelProgressDialog();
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
		case CLIENT_GET:
			progressBar.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			@SuppressWarnings("unchecked")
			HemaArrayResult<User> sResult = (HemaArrayResult<User>) baseResult;
			// Only the first object is used; an empty list throws IndexOutOfBoundsException here.
			user = sResult.getObjects().get(0);
			showData(user);
			break;
		case FRIEND_REMOVE:
			showTextDialog(baseResult.getMsg());
			// Removal is reflected locally rather than by fetching again: setting the flag to "0"
			// makes showData hide the delete button and turn the main button back into the
			// add-friend action.
			user.setFriendflag("0");
			showData(user);
			break;
		case FRIEND_ADD:
			// Unlike removal, a successful add leaves the view and friendflag unchanged, so the
			// button still offers to add.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	private void showData(User user) {
		// A null or malformed avatar URL throws MalformedURLException, which skips both the image
		// load and the click listener, so the avatar stays blank and cannot be opened large.
		try {
			String avatar = user.getAvatar();
			URL url = new URL(avatar);
			imageWorker.loadImage(new ImageTask(avatarImageView, url, mContext,
					new XtomImageTask.Size(180, 180)));
			avatarImageView.setOnClickListener(new ImageListener());
		} catch (MalformedURLException e) {
		}
		String selfsign = user.getSelfsign();
		selfsignTextView.setText(selfsign);
		String nickname = user.getNickname();
		nicknameTextView.setText(nickname);
		String district = user.getDistrict_name();
		districTextView.setText(district);
		String sex = user.getSex();
		sexTextView.setText(sex);
		String username = user.getUsername();
		usernameTextView.setText(HemaUtil.hide(username, "1"));
		String email = user.getEmail();
		// The literal "无" is shown as is; any other email, including null, goes through
		// HemaUtil.hide with mode "2".
		if (!"无".equals(email)) {
			email = HemaUtil.hide(email, "2");
		}
		emailTextView.setText(email);
		String sealflag = user.getSealflag();
		// Only a sealflag of exactly "0" shows the four work fields; any other value, null
		// included, shows the same placeholder in all four.
		if ("0".equals(sealflag)) {
			String realname = user.getRealname();
			realnameTextView.setText(realname);
			
			String company = user.getCompanyname();
			companyTextView.setText(company);
			
			String dept = user.getDeptname();
			deptTextView.setText(dept);
			
			String worker = user.getWorker();
			workerTextView.setText(worker);
		} else {
			realnameTextView.setText("信息未公开");
			companyTextView.setText("信息未公开");
			deptTextView.setText("信息未公开");
			workerTextView.setText("信息未公开");
		}
		
		// 比较friendflag和用户id
		String myid = getApplicationContext().getCurrentUser().getId();
		// When the profile is the viewer's own, both buttons are hidden and the method returns
		// before any listener is attached.
		if (myid.equals(idExra)) {
			deleteButton.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
			return;
		}

		String friendflag = user.getFriendflag();
		// Only "0" counts as not a friend; any other friendflag, null included, takes the friend
		// branch. Each call replaces the button's listener, so a redraw after removal rebinds it
		// from chat to friendAdd.
		if ("0".equals(friendflag)) {
			deleteButton.setVisibility(View.GONE);
			button.setText("加为好友");
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String token = getApplicationContext().getCurrentUser()
							.getToken();
					getNetWorker().friendAdd(token, idExra);
				}
			});
		} else {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteDialog();
				}
			});
			button.setText("聊天");
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toChat();
				}
			});
		}
	}
	
	/**  聊天 */
	private void toChat(){
		log_i("聊天");
		Intent it = new Intent(mContext, FakeChatActivity.class);
		// The chat target comes from the loaded User rather than from idExra.
		it.putExtra("to_id", user.getId());
		it.putExtra("to_nickname", user.getNickname());
		it.putExtra("to_avatar", user.getAvatar());
		startActivity(it);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// Server rejections show the server's message; transport failures below show fixed
			// text. In both cases a failed CLIENT_GET leaves the profile hidden.
			showTextDialog(baseResult.getMsg());
			break;
		case FRIEND_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case FRIEND_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FRIEND_REMOVE:
			showProgressDialog("正在删除好友");
			break;
		case FRIEND_ADD:
			showProgressDialog("正在发送好友添加请求");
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
		case CLIENT_GET:
			showTextDialog("获取用户资料失败");
			break;
		case FRIEND_REMOVE:
			showTextDialog("删除好友失败");
			break;
		case FRIEND_ADD:
			showTextDialog("好友添加失败");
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
		rootView = findViewById(R.id.father);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		avatarImageView = (ImageView) findViewById(R.id.avatar);
		selfsignTextView = (TextView) findViewById(R.id.selfsign);
		nicknameTextView = (TextView) findViewById(R.id.nickname);
		districTextView = (TextView) findViewById(R.id.district);
		sexTextView = (TextView) findViewById(R.id.sex);
		usernameTextView = (TextView) findViewById(R.id.username);
		emailTextView = (TextView) findViewById(R.id.email);
		realnameTextView = (TextView) findViewById(R.id.realname);
		companyTextView = (TextView) findViewById(R.id.company);
		deptTextView = (TextView) findViewById(R.id.dept);
		workerTextView = (TextView) findViewById(R.id.worker);
		deleteButton = (Button) findViewById(R.id.delete);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		idExra = mIntent.getStringExtra("id");
		log_i("id = " + idExra);
	}

	@Override
	protected void setListener() {
		// The back button only finishes the activity, and the right title button is hidden because
		// this screen has no use for it.
		titleText.setText("用户资料");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}

	/**
	 * Built on first use and reused for every later delete click.
	 */
	private HemaButtonDialog deleteDialog;

	private void showDeleteDialog() {
		if (deleteDialog == null) {
			deleteDialog = new HemaButtonDialog(mContext);
			deleteDialog.setText("您确定要删除该好友吗？");
			deleteDialog.setLeftButtonText("取消");
			deleteDialog.setRightButtonText("删除");
			deleteDialog.setButtonListener(new ButtonListener());
		}
		deleteDialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The dialog closes before the request; callBeforeDataBack then opens the "removing
			// friend" progress dialog and callAfterDataBack closes it.
			dialog.cancel();
			String token = getApplicationContext().getCurrentUser().getToken();
			getNetWorker().friendRemove(token, idExra);
		}

	}
	
	/**
	 * Each click builds a new ShowLargeImageView over rootView and loads the large avatar URL,
	 * which can differ from the small one used for the thumbnail.
	 */
	private class ImageListener implements OnClickListener{
		private ShowLargeImageView mView;
		@Override
		public void onClick(View v) {
			String imgurlbig = user.getAvatarbig();
			mView = new ShowLargeImageView(ClientInfoActivity.this, rootView);
			mView.show();
			mView.setImageURL(imgurlbig);
		}
		
	}
	private class ImageTask extends XtomImageTask{

		public ImageTask(ImageView imageView, URL url, Object mContext,
				Size size) {
			super(imageView, url, mContext, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Every bitmap this task delivers is replaced by a copy with corner radius 15 before
			// it reaches the ImageView.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
		
	}
}
