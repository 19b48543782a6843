/*
 * Drives MapLoacationActivity: confirming without a tap is refused, a tap on the map names the
 * place as latitude and longitude, and confirming returns it with the district. The device's fix
 * is given through amap.location.* system properties that are set before the activity is built. A
 * second test feeds a null location straight to onLocationChanged and checks that only the waiting
 * dialog closes.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welvatro.hm_ahs.R;

/** 地图定位 on the AMap stand-in, at the device's fix (the stand-in's location properties). */
@RunWith(RobolectricTestRunner.class)
public class MapLoacationActivityTest {

	@Test
	public void aTapMarksAndNamesThePlaceWhichConfirmingReturns() throws Exception {
		// Set before building the activity and cleared in finally, so these properties do not
		// reach later tests.
		String[][] fix = { { "lat", "36.19" }, { "lng", "117.12" }, { "province", "山东省" }, { "city", "泰安市" } };
		for (String[] p : fix)
			System.setProperty("amap.location." + p[0], p[1]);
		try {
			MapLoacationActivity map = Robolectric.buildActivity(MapLoacationActivity.class).setup().get();
			// Confirming before any tap only shows a toast, and the screen stays open.
			map.findViewById(R.id.button_title_right).performClick();
			assertEquals("请点击地图选择地点!", ShadowToast.getTextOfLatestToast());
			assertFalse(map.isFinishing());

			// 点地图中央：定位到的地点
			View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
			long now = SystemClock.uptimeMillis();
			// A down and an up at the map view's centre make a tap.
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f,
						view.getHeight() / 2f, 0));
			TextView title = (TextView) map.findViewById(R.id.text_title);
			waitFor(() -> title.getText().toString().startsWith("北纬"));
			// Coordinates are written with five decimals, so 36.19 appears as 36.19000.
			assertEquals("北纬36.19000° 东经117.12000°", title.getText().toString());
			assertEquals(title.getText().toString(), ShadowToast.getTextOfLatestToast());
			map.findViewById(R.id.button_title_right).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
			Intent back = shadowOf(map).getResultIntent();
			assertEquals("北纬36.19000° 东经117.12000°", back.getStringExtra("backdata"));
			// lat and lng are returned as strings and compared after parsing, within 1e-5.
			assertEquals(36.19, Double.parseDouble(back.getStringExtra("lat")), 1e-5);
			assertEquals(117.12, Double.parseDouble(back.getStringExtra("lng")), 1e-5);
			// district joins the province and the city with nothing between them.
			assertEquals("山东省泰安市", back.getStringExtra("district"));
		} finally {
			for (String[] p : fix)
				System.clearProperty("amap.location." + p[0]);
		}
	}

	@Test
	public void aFailedFixWithoutALocationOnlyClosesTheWaitingDialog() {
		// Building the activity shows a waiting dialog while the fix is pending.
		MapLoacationActivity map = Robolectric.buildActivity(MapLoacationActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A null fix only closes that dialog; no title or result is checked.
		map.onLocationChanged((AMapLocation) null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
