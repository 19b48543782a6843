/*
 * Tests ContactsActivity, reached from MineActivity's title button. The phone's contacts are
 * served through TestRows as provider rows, the screen learns from the server which numbers are
 * registered, and tapping or typing an unregistered number sends an invite. Results are checked in
 * the list rows' texts and in the server's invites array.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.dialog;
import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static com.welvatro.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.welvatro.TestRows;
import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;

/** 邀请好友 (from 我的's title button): the phone's contacts, who is already in, inviting. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
	private final StandInServer server = TestServer.get();

	@Test
	public void theContactsShowWhoIsInAndTappingAnotherInvitesIt() throws Exception {
		TestUsers.register("13709000030", "老周");
		User me = TestUsers.register("13709000031", "小吴");
		// The numbers carry spaces, dashes and a +86 prefix, yet the rows show plain 11-digit
		// numbers, so the screen strips these before matching users.
		TestRows.serve(ContactsContract.AUTHORITY, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				new Object[] { "老周", "137 0900 0030" }, new Object[] { "小郑", "+86 137-0900-0032" });
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.button_title_right).performClick();
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, started()).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.listview);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		// populateItems lays out the list's rows in Robolectric so that getChildAt can return
		// them.
		shadowOf(list).populateItems();
		assertEquals("[老周（已注册）, 13709000030]", texts(list.getChildAt(0)).toString());
		assertEquals("[小郑（未注册）, 13709000032]", texts(list.getChildAt(1)).toString());

		int asked = server.log().size();
		// Tapping the registered contact sends nothing; tapping the unregistered one sends an
		// invite stored under this user with the cleaned number.
		list.performItemClick(null, 0, 0);
		assertEquals(asked, server.log().size());
		list.performItemClick(null, 1, 0);
		TestServer.waitFor(() -> "邀请短信已发送".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray invites = server.data.getJSONArray("invites");
		assertEquals(me.getId(), invites.getJSONObject(invites.length() - 1).getString("client_id"));
		assertEquals("13709000032", invites.getJSONObject(invites.length() - 1).getString("phone"));
	}

	@Test
	public void aTypedNumberIsCheckedOnTheScreenAndByTheServer() throws Exception {
		TestUsers.register("13709000033", "小王");
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		// Waits until the contacts lookup is the last logged request, so the log size taken next
		// already includes it.
		TestServer.waitFor(() -> server.log().get(server.log().size() - 1).equals("address_book_list"));
		int asked = server.log().size();
		// An empty field is refused before any request; the short number and the registered number
		// get their dialogs later, so those are awaited with waitFor.
		contacts.findViewById(R.id.btn_invite).performClick();
		assertEquals("请输入好友手机号", dialog());
		assertEquals(asked, server.log().size());
		type(contacts, R.id.et_phone, "12345");
		contacts.findViewById(R.id.btn_invite).performClick();
		TestServer.waitFor(() -> "请输入正确的手机号".equals(dialog()));
		type(contacts, R.id.et_phone, "13709000033");
		contacts.findViewById(R.id.btn_invite).performClick();
		TestServer.waitFor(() -> "该用户已经注册".equals(dialog()));
	}
}
