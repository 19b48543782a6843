/*
 * Fills in the shipping-address editor through its sub-screens and checks what the server stores
 * and what other screens show. The helpers move results between screens by hand. enter and pick
 * start a child activity from the intent the editor started, drive it, and pass its result intent
 * back through receiveResult, as the system would on return. The first test saves with one field
 * missing at a time and expects the validation toasts in a fixed order: name, phone, county,
 * detail. The others check that pickers depend on earlier choices and that the address list screen
 * requires a login and opens the editor from each row.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static com.welvatro.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

/** Setting the shipping address (ShippingAddressSetActivity and its pickers) and the address list screen. */
@RunWith(RobolectricTestRunner.class)
public class ShippingAddressSetActivityTest {

	/**
	 * Casts the found view to TextView, so an id of any other view type throws ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** opens the editor as 我的 does and waits for the province and city it preselects */
	private static Activity editor() {
		Activity editor = Robolectric.buildActivity(ShippingAddressSetActivity.class).setup().get();
		// The preselected province and city arrive with a server reply, so the editor is only
		// handed out once the city is shown.
		TestServer.waitFor(() -> text(editor, R.id.tv_city).equals("泰安市"));
		assertEquals("山东省", text(editor, R.id.tv_province));
		return editor;
	}

	private static void save(Activity editor, String toast) {
		editor.findViewById(R.id.button_title_right).performClick();
		// The toast is read right after the click without waiting, so these refusals are expected
		// to happen before any request is made.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** taps the row, types on the name/phone screen it opens and brings the value back */
	private static void enter(Activity editor, int row, String value) {
		editor.findViewById(row).performClick();
		Intent asked = started();
		Activity input = Robolectric.buildActivity(ShippingNameAndTelephoneSetActivity.class, asked).setup().get();
		type(input, R.id.et_value, value);
		// The input screen sets its result when its left title button is pressed, and that result
		// is what the editor receives.
		input.findViewById(R.id.btn_title_left).performClick();
		shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, shadowOf(input).getResultIntent());
	}

	/** taps the row, waits for the districts the picker lists and picks one */
	private static void pick(Activity editor, int row, String district) {
		editor.findViewById(row).performClick();
		Intent asked = started();
		Activity picker = Robolectric.buildActivity(ShippingAddressDistrictSelActivity.class, asked).setup().get();
		// The picker fills its list from the server, so the test waits until the wanted district
		// is on screen before clicking.
		TestServer.waitFor(() -> texts(picker.getWindow().getDecorView()).contains(district));
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// The position clicked is the district's index among the texts found in the list.
		list.performItemClick(null, texts(list).indexOf(district), 0);
		shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void theAddressIsSavedOnceEveryFieldIsInAndTheExchangeFormShowsIt() throws Exception {
		User user = StoreSteps.withCoins(0);
		Activity editor = editor();
		save(editor, "收件人姓名不能为空!");
		enter(editor, R.id.layout_name, "张三");
		save(editor, "电话不能为空!");
		enter(editor, R.id.layout_tel, "13713999999");
		save(editor, "区县不能为空!");
		pick(editor, R.id.layout_country, "岱岳区");
		save(editor, "详细地址不能为空!");
		type(editor, R.id.et_detail, "岱庙街1号");
		editor.findViewById(R.id.button_title_right).performClick();
		TestServer.waitFor(editor::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = StoreSteps.record("addresses", "client_id", user.getId());
		// All stored fields are joined into one string, so a mismatch shows every field at once;
		// the ids must match the province, city and county that were picked.
		assertEquals("张三 13713999999 1 3 7 岱岳区", String.join(" ", saved.getString("name"), saved.getString("phone"),
				saved.getString("province_id"), saved.getString("city_id"), saved.getString("county_id"), saved.getString("county")));

		Activity form = Robolectric.buildActivity(OrderExchange1Activity.class, new Intent().putExtra("id", "3")
				.putExtra("name", "精美保温杯限时兑换").putExtra("score", "300")).setup().get();
		// The exchange form must show the saved address as province, city, county and detail
		// joined without separators.
		assertEquals("收货地址：山东省泰安市岱岳区岱庙街1号", text(form, R.id.tv_address));
	}

	@Test
	public void aProvinceAndACityArePickedBeforeACounty() throws Exception {
		StoreSteps.withCoins(0);
		Activity editor = editor();
		pick(editor, R.id.layout_province, "江苏省");
		// Picking another province clears the city, and the county row then refuses to open with a
		// toast until a city is chosen.
		assertEquals("", text(editor, R.id.tv_city));
		editor.findViewById(R.id.layout_country).performClick();
		assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
		pick(editor, R.id.layout_city, "南京市");
		pick(editor, R.id.layout_country, "玄武区");
		assertEquals("玄武区", text(editor, R.id.tv_country));
	}

	@Test
	public void theAddressScreenAsksToLogInOrForTheAddressAndItsRowsOpenTheEditor() throws Exception {
		TestServer.get();
		Robolectric.buildActivity(ShippingAddressActivity.class).setup();
		// Opened without a logged-in user, the address screen shows a dialog asking the user to
		// log in.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此操作需要登录才能进行"));

		StoreSteps.address(StoreSteps.withCoins(0));
		Activity addresses = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
		TestServer.waitFor(() -> text(addresses, R.id.tv_address1).startsWith("张三"));
		// The first row shows name and phone, then the full address on a second line; the second
		// row, with no address, shows its label.
		assertEquals("张三 13713999999\n山东省泰安市泰山区岱庙街1号", text(addresses, R.id.tv_address1));
		assertEquals("收货地址二", text(addresses, R.id.tv_address2));
		for (int row : new int[] { R.id.tv_address1, R.id.tv_address2, R.id.tv_address3 }) {
			addresses.findViewById(row).performClick();
			Intent edit = started();
			assertEquals(ShippingAddressSetActivity.class.getName(), edit.getComponent().getClassName());
			// Every row opens the editor, but only the first, which holds the stored address,
			// passes its phone as an extra; the others pass none.
			assertEquals(row == R.id.tv_address1 ? "13713999999" : null, edit.getStringExtra("phone"));
		}
	}
}
