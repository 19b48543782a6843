/*
 * Uploads the device's phone contacts (name and number) with the user token and lists the server's
 * reply, which marks each contact as registered or not. Invitations go either to a typed number or
 * to a tapped unregistered contact. ADDRESS_BOOK_LIST and INVITE_SAVE share one execute helper,
 * whose parser picks the result type by request. A successful invitation reloads the whole list so
 * the registration states refresh. The adapter and the click handler read the shared contacts list
 * by position.
 */
package com.welvatro.hm_ahs.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 邀请好友：列表为通讯录中的联系人及是否已注册，点未注册的发出邀请；也可按手机号邀请
 */
public class ContactsActivity extends AHSActivity {
	private TextView title;
	private Button title_left, title_right;
	private EditText et_phone;
	private Button btn_invite;
	private ListView listview;

	/**
	 * Written only by the ADDRESS_BOOK_LIST success branch; the adapter and the item click handler
	 * read it by position.
	 */
	private ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
	private ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contacts);
		super.onCreate(savedInstanceState);
		getList();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The same loading text is shown for both the list upload and an invitation.
		showProgressDialog("正在加载");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_BOOK_LIST:
			// The list is cleared before refilling so that a reload after an invitation replaces
			// the list instead of appending duplicates.
			contacts.clear();
			contacts.addAll(((HemaArrayResult<ContactInfo>) baseResult)
					.getObjects());
			adapter.notifyDataSetChanged();
			break;
		case INVITE_SAVE:
			showShortToast(baseResult.getMsg());
			// Clears the typed number, then re-uploads the whole address book so that the invited
			// contact's state is refreshed.
			et_phone.setText("");
			getList();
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
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.invite);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setVisibility(View.GONE);
		btn_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				if (isNull(phone)) {
					showTextDialog("请输入好友手机号");
					return;
				}
				invite(phone);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The emptiness check matters because an empty list still has one row, the empty
				// view, so position 0 can be tapped with no contact behind it. Contacts whose
				// is_invite is "1" are skipped.
				if (!contacts.isEmpty()
						&& !"1".equals(contacts.get(position).getIs_invite()))
					invite(contacts.get(position).getMobile());
			}
		});
		adapter = new ContactAdapter();
		// Text shown in the single empty row when the server returns no contacts.
		adapter.setEmptyString("暂无邀请");
		listview.setAdapter(adapter);
	}

	/**
	 * 通讯录中的联系人(姓名、号码)交给服务器，返回其中谁已注册
	 */
	private void getList() {
		// The query runs over phone data rows, so a contact with two numbers produces two
		// {"name","phone"} entries in the array.
		JSONArray book = new JSONArray();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				null);
		// If the cursor is null, an empty array is still sent, and the server returns the list for
		// no contacts.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, String> contact = new HashMap<String, String>();
				contact.put("name", cursor.getString(0));
				contact.put("phone", cursor.getString(1));
				book.put(new JSONObject(contact));
			}
			cursor.close();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		// The whole book travels as one JSON array string in a single form field.
		params.put("address_book", book.toString());
		execute(AHSHttpInformation.ADDRESS_BOOK_LIST, params);
	}

	private void invite(String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		params.put("phone", phone);
		execute(AHSHttpInformation.INVITE_SAVE, params);
	}

	private void execute(AHSHttpInformation information,
			HashMap<String, String> params) {
		getNetWorker().executeTask(new AHSNetTask(information, params) {
			@Override
			public Object parse(JSONObject jsonObject)
					throws DataParseException {
				// The parser branches on this task's own request. INVITE_SAVE gives a plain base
				// result; any other request, here only ADDRESS_BOOK_LIST, gives a ContactInfo
				// array result, which matches the unchecked cast in the success callback.
				if (getHttpInformation() == AHSHttpInformation.INVITE_SAVE)
					return new HemaBaseResult(jsonObject);
				return new HemaArrayResult<ContactInfo>(jsonObject) {
					@Override
					public ContactInfo parse(JSONObject jsonObject)
							throws DataParseException {
						return new ContactInfo(jsonObject);
					}
				};
			}
		});
	}

	/**
	 * 一行：昵称(已注册/未注册)、手机号
	 */
	private class ContactAdapter extends HemaAdapter {

		ContactAdapter() {
			super(ContactsActivity.this);
		}

		@Override
		public int getCount() {
			// 为空时一行显示空视图
			return contacts.isEmpty() ? 1 : contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (contacts.isEmpty())
				return getEmptyView(parent);
			View view = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_2, null);
			ContactInfo contact = contacts.get(position);
			// is_invite "1" shows as registered; any other value, including null, shows as
			// unregistered. This is the same test the item click handler uses.
			String state = "1".equals(contact.getIs_invite()) ? "已注册" : "未注册";
			((TextView) view.findViewById(android.R.id.text1)).setText(contact
					.getNickname() + "（" + state + "）");
			((TextView) view.findViewById(android.R.id.text2)).setText(contact
					.getMobile());
			return view;
		}
	}
}
