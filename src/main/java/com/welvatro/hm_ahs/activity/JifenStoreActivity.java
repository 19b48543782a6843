/*
 * Shows the points store as a ViewPager of fragments under a title bar whose back button closes
 * the screen. onCreate sets the layout, lets the base class run, then builds the pager, which
 * needs the view fields filled in by findView. Selecting a page switches which of three indicator
 * views is shown, and the exchange tab jumps to page 0. The other tab opens WebviewActivity, while
 * onResume and onPause report the page to Umeng analytics.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSFragmentActivity;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.JifenStoreFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

public class JifenStoreActivity extends AHSFragmentActivity {

	/**
	 * The same string must go to onPageStart and onPageEnd so the analytics library pairs the two
	 * calls into one page visit.
	 */
	private final String pagename = "ji fen shang cheng page";// 友盟统计

	private ViewPager viewpager;
	private Button title_left, title_right;
	private TextView title;
	private View layout_alipay, layout_charge, layout_exchange, layout_yite,
			v_alipay, v_charge, v_exchange;

	/**
	 * Handed unchanged to JifenStoreFragmentPagerAdapter; it holds a single entry.
	 */
	private String[] type = { "3" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so its views exist when they are looked up.
		// initViewPager comes last because viewpager is assigned only in findView.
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
	/**
	 * These network callbacks do nothing, since this activity starts no request of its own.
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
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		layout_alipay = findViewById(R.id.layout_alipay);
		layout_charge = findViewById(R.id.layout_charge);
		layout_exchange = findViewById(R.id.layout_exchange);
		layout_yite = findViewById(R.id.layout_yite);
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
		// INVISIBLE rather than GONE hides the button but keeps its space in the title bar.
		title_right.setVisibility(View.INVISIBLE);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each branch sets all three indicators, so exactly one shows for -2, -1 or 0. For
				// example, position 1 falls to the last branch and hides all three.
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
				// This fires onPageSelected(0), which shows the exchange indicator, only when the
				// pager is not already on page 0.
				viewpager.setCurrentItem(0);
			}
		});
		layout_yite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extra is put as a String, so the receiver has to read "type" as a String.
				startActivity(new Intent(mContext, WebviewActivity.class)
						.putExtra("type", "2"));
			}
		});
	}

	private void initViewPager() {
		JifenStoreFragmentPagerAdapter viewpageradapter = new JifenStoreFragmentPagerAdapter(
				getSupportFragmentManager(),type);
		// The limit equals the page count, so once built, every page stays attached instead of
		// being destroyed when the user moves away.
		viewpager.setOffscreenPageLimit(viewpageradapter.getCount());
		viewpager.setAdapter(viewpageradapter);
	}
}
