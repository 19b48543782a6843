/*
 * Shows a swipeable set of recommended ads fetched from the server and requests points for the
 * user when they act on one. onCreate sets the layout and calls getAd, which sends a LOCK_LIST
 * request. Its success callback refills adRecommends, installs a new adapter on the ViewPager and
 * binds page 0 through setData. Every later page change, by swipe or by the two arrow buttons,
 * updates the arrows and calls setData, which rebinds the score label and the action button to
 * that ad. Point-earning actions call addScore, and its LOCK_OPERATE response is added to the
 * current user's score.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSUtil;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.AdRecommendAdapter;
import com.welvatro.hm_ahs.model.AdRecommend;
import com.welvatro.hm_ahs.model.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

public class AdRecommendActivity extends AHSActivity {
	private TextView title;
	private Button title_left;
	private Button title_right;

	private ViewPager viewpager;
	private ImageButton img_button_fore;
	private ImageButton img_button_back;

	private Button btn_share;
	private TextView tv_score;

	/**
	 * Filled in place on each list response; each new adapter, the page listener and setData all
	 * read this one instance.
	 */
	private List<AdRecommend> adRecommends;
	/**
	 * Sent as id_list on every list request; starts at "0" and afterwards holds the group of the
	 * first ad in the last list.
	 */
	private String group_id = "0";

	public AdRecommendActivity() {
		adRecommends = new ArrayList<AdRecommend>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_adrecommend);
		super.onCreate(savedInstanceState);
		
		getAd();
	}
	

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();

		switch (infor) {
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();

		switch (infor) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();

		switch (infor) {
		case LOCK_LIST:
			// This cast holds because getAd's parse builds a HemaArrayResult of AdRecommend for
			// LOCK_LIST.
			HemaArrayResult<AdRecommend> rlt = (HemaArrayResult<AdRecommend>) baseResult;
			adRecommends.clear();
			adRecommends.addAll(rlt.getObjects());
			
			// If the first ad's group_id is "7", the next "other group" tap sends id_list=7. A
			// value that isNull rejects resets it to "0". An empty list keeps the previous value.
			if(!adRecommends.isEmpty()){
				group_id = adRecommends.get(0).getGroup_id();
				group_id = isNull(group_id) ? "0" : group_id;
			}
			
			AdRecommendAdapter adapter = new AdRecommendAdapter(this, adRecommends);
			viewpager.setAdapter(adapter);
			// Setting the limit to the page count keeps every ad page alive instead of recreating
			// pages while swiping.
			viewpager.setOffscreenPageLimit(adapter.getCount());
			// A single ad gets no arrows. Otherwise the pager starts on page 0, so only the
			// next-page button shows.
			if (adRecommends.size() == 1) {
				img_button_back.setVisibility(View.INVISIBLE);
				img_button_fore.setVisibility(View.INVISIBLE);
			} else {
				img_button_back.setVisibility(View.VISIBLE);
				img_button_fore.setVisibility(View.INVISIBLE);
			}

			viewpager.setCurrentItem(0);
			// setData is called directly so page 0 is bound without relying on the page-change
			// listener.
			setData(0);
			break;
		case LOCK_OPERATE:
			// The cast relies on addScore's parse building Point objects. An empty result shows
			// the server message and leaves the score untouched.
			ArrayList<Point> points = ((HemaArrayResult<Point>) baseResult).getObjects();
			if(points == null || points.isEmpty()){
				XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
				return;
			}
			
			String point = points.get(0).getScore();
			XtomToastUtil.showShortToast(mContext,  "金币+"+ point);
			// Example: a user score of "10" plus a point of "5" gives 15.0, so "15.0" is passed to
			// endZeroRemove before being stored.
			if(!isNull(point)){
				double score = Double.parseDouble(getCurrentUser().getScore()) + Double.parseDouble(point);
				getCurrentUser().setScore(AHSUtil.endZeroRemove(score+""));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();

		switch (infor) {
		// Only list failures show the server message; a failed LOCK_OPERATE shows nothing.
		case LOCK_LIST:
			showShortToast(baseResult.getMsg());
			break;
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		img_button_fore = (ImageButton) findViewById(R.id.img_button_fore);
		img_button_back = (ImageButton) findViewById(R.id.img_button_back);

		btn_share = (Button) findViewById(R.id.btn_share);
		tv_score = (TextView) findViewById(R.id.tv_score);

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText(R.string.adrecommend);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title_right.setText(R.string.othergroup);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Requests a new list, passing the group_id of the last list.
				getAd();
			}
		});

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 shows only the next-page button, the last page only the previous-page
				// button, and middle pages both. A one-ad list shows neither.
				if (adRecommends.size() == 1) {
					img_button_back.setVisibility(View.INVISIBLE);
					img_button_fore.setVisibility(View.INVISIBLE);
				} else if (position == 0) {
					img_button_fore.setVisibility(View.INVISIBLE);
					img_button_back.setVisibility(View.VISIBLE);
				} else if (position == adRecommends.size() - 1) {
					img_button_back.setVisibility(View.INVISIBLE);
					img_button_fore.setVisibility(View.VISIBLE);
				} else {
					img_button_back.setVisibility(View.VISIBLE);
					img_button_fore.setVisibility(View.VISIBLE);
				}
				setData(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// the "back" button moves to the next page
		img_button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (adRecommends != null && !adRecommends.isEmpty()) {
					// Stops at the last page, so tapping there does nothing.
					if (viewpager.getCurrentItem() < viewpager.getAdapter().getCount() - 1) {
						viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
					}

				} else {
					img_button_back.setVisibility(View.INVISIBLE);
				}
			}
		});
		// the "fore" button moves to the previous page
		img_button_fore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (viewpager.getCurrentItem() > 0) {
					viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
				}
			}
		});

	}

	/**
	 * Requests the ad list for the current user and group. The response reaches
	 * callBackForServerSuccess as LOCK_LIST, and each array item is parsed into an AdRecommend.
	 */
	private void getAd() {
		HashMap<String, String> params = new HashMap<>();
		params.put("token", getCurrentUser().getToken());
		params.put("client_id", getCurrentUser().getId());
		params.put("id_list", group_id);

		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.LOCK_LIST, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<AdRecommend>(jsonObject) {
							@Override
							public AdRecommend parse(JSONObject jsonObject)
									throws DataParseException {
								return new AdRecommend(jsonObject);
							}
						};
					}
				});
	}
	
	/**
	 * Requests points for the ad with the given id using oper "1". Empty token and client_id are
	 * sent when there is no current user. The result arrives as LOCK_OPERATE.
	 */
	private void addScore(String id){
		HashMap<String, String> params = new HashMap<>();
		params.put("token", getCurrentUser() == null ? "" : getCurrentUser().getToken());
		params.put("client_id", getCurrentUser() == null ? "" : getCurrentUser().getId());
		params.put("id", id);
		params.put("oper", "1");
		
		getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.LOCK_OPERATE, params) {
			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				return new HemaArrayResult<Point>(jsonObject){
					@Override
					public Point parse(JSONObject jsonObject) throws DataParseException {
						return new Point(jsonObject);
					}
				};
			}
		});
	}

	/**
	 * Binds the score label and action button to the ad at position, which must be a valid index.
	 * Callers pass 0 after a list load, or the selected page.
	 */
	private void setData(final int position) {
		if (!adRecommends.isEmpty()) {
			final AdRecommend ad = adRecommends.get(position);
			// For example, a left_point of "-1" shows "+?", while "20" shows "+20".
			if (ad.getLeft_point().contains("-")) {
				tv_score.setText("+?");
			} else {
				tv_score.setText("+" + ad.getLeft_point());
			}

			// The ad type decides the button text and action. Only types 4 and 3 call addScore
			// from this activity.
			if ("4".equals(ad.getAd_type())) {
				btn_share.setText("查看");
				btn_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Points are requested at the moment of the tap, before NewsActivity
						// opens.
						addScore(ad.getId());
						Intent intent = new Intent(mContext, NewsActivity.class);
						startActivity(intent);
					}
				});
			} else if ("2".equals(ad.getAd_type())) {
				btn_share.setText("下载");
				btn_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Types 2 and 1 both open AdScanActivity with the ad's id and url; only
						// the button text differs.
						Intent intent = new Intent(mContext, AdScanActivity.class);
						intent.putExtra("id", ad.getId());
						intent.putExtra("url", ad.getUrl());
						startActivity(intent);
					}
				});
			} else if ("3".equals(ad.getAd_type())) {
				btn_share.setText("分享");
				btn_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						log_i(ad.toString());

						showShare(ad.getId(), "2", ad.getShare(), ad.getShare_intro(), ad.getImage_large(), new PlatformActionListener() {

								@Override
								public void onError(Platform platform,int action, Throwable throwable) {
									log_i("-------share error-------");
								}

								@Override
								public void onComplete(Platform platform,int action, HashMap<String, Object> result) {
									// Points are requested only when sharing completes; errors and
									// cancels are just logged.
									addScore(ad.getId());
									log_i("-------share complete-------");
								}

								@Override
								public void onCancel(Platform platform,int action) {
									log_i("-------share cancel-------");
								}
							}, new ShareContentCustomizeCallback() {

								@Override
								public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
									log_i("-------share onshare-------");
								}
							});
					}
				});
			} else if ("1".equals(ad.getAd_type())) {
				btn_share.setText("查看");
				btn_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, AdScanActivity.class).putExtra("id", ad.getId()).putExtra("url", ad.getUrl()));
					}
				});
			} else {
				// Any other type removes the click action but leaves the button text from the
				// previously shown ad.
				btn_share.setOnClickListener(null);
			}

		}
	}
}
