/*
 * Builds the points store screen on AHSActivity, using a JifenStoreViewPagerAdapter made from this
 * activity's context and the same activity_jifenstore layout as JifenStoreActivity. onCreate sets
 * the layout, runs the base class, then attaches the adapter, which needs viewpager from findView.
 * The back button closes the screen, the exchange tab selects page 0, and page selection toggles
 * three indicator views. Page start and end are reported to Umeng analytics in onResume and
 * onPause.
 */
package com.welvatro.hm_ahs.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.JifenStoreViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;

public class JifenStoreActivity_bak extends AHSActivity {

	/**
	 * It must match between onPageStart and onPageEnd for the analytics library to close the visit
	 * it opened.
	 */
	private final String pagename = "ji fen shang cheng page";// 友盟统计

	private ViewPager viewpager;
	private Button title_left, title_right;
	private TextView title;
	private View layout_alipay, layout_charge, layout_exchange, v_alipay,
			v_charge, v_exchange;
	@SuppressWarnings("unused")
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view comes first so the lookups have views to find. The pager is set up
		// after super.onCreate because viewpager is only assigned in findView.
		setContentView(R.layout.activity_jifenstore);
		super.onCreate(savedInstanceState);
		initViewPager();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(pagename); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(pagename);
		super.onPause();
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		layout_alipay = findViewById(R.id.layout_alipay);
		layout_charge = findViewById(R.id.layout_charge);
		layout_exchange = findViewById(R.id.layout_exchange);
		v_alipay = findViewById(R.id.v_alipay);
		v_charge = findViewById(R.id.v_charge);
		v_exchange = findViewById(R.id.v_exchange);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText(R.string.store);
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_right.setText(R.string.invite);
		// INVISIBLE keeps the hidden button's space in the title bar, unlike GONE.
		title_right.setVisibility(View.INVISIBLE);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			// The adapter's only page, position 0, is the exchange list, so 0 shows the exchange
			// indicator (the alipay and charge ones sit before it, as in JifenStoreActivity); any
			// other position hides all three. Not called for the first page shown, so the starting
			// state comes from the layout.
			@Override
			public void onPageSelected(int position) {
				// Every branch writes all three indicators, so the result never depends on what an
				// earlier selection left visible.
				if (position == -2) {
					v_alipay.setVisibility(View.VISIBLE);
					v_charge.setVisibility(View.INVISIBLE);
					v_exchange.setVisibility(View.INVISIBLE);
				} else if (position == -1) {
					v_alipay.setVisibility(View.INVISIBLE);
					v_charge.setVisibility(View.VISIBLE);
					v_exchange.setVisibility(View.INVISIBLE);
				} else if (position == 0) {
					v_alipay.setVisibility(View.INVISIBLE);
					v_charge.setVisibility(View.INVISIBLE);
					v_exchange.setVisibility(View.VISIBLE);
				} else {
					v_alipay.setVisibility(View.INVISIBLE);
					v_charge.setVisibility(View.INVISIBLE);
					v_exchange.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		layout_exchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The indicator changes only through onPageSelected, which fires here just when
				// the pager moves from another page to 0.
				viewpager.setCurrentItem(0);
			}
		});
	}

	/**
	 * These five callbacks stay empty because this screen sends no network request itself.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
											HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
										   HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	private void initViewPager() {
		// The adapter takes only the activity as its context; unlike JifenStoreActivity, there is
		// no fragment manager or type array.
		JifenStoreViewPagerAdapter viewpageradapter = new JifenStoreViewPagerAdapter(
				this);
		// Setting the limit to the adapter's page count keeps every page alive once it has been
		// created, so switching pages never rebuilds them.
		viewpager.setOffscreenPageLimit(viewpageradapter.getCount());
		viewpager.setAdapter(viewpageradapter);
	}

}
