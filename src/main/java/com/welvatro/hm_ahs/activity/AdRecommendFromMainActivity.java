/*
 * Shows ad recommendations one per page in a ViewPager, starting with the single ad passed in the
 * launching intent, and lets the user act on each ad and earn points. getExras seeds the list,
 * onCreate attaches the adapter and binds page 0, and setListener wires the title, arrow and
 * page-change handlers. The right title button asks the server (LOCK_LIST) for another group,
 * whose result replaces the list and resets to page 0. setData rebinds the score label and action
 * button for the current page; completed shares and news views report points with a LOCK_OPERATE
 * request.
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
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.AdRecommendAdapter;
import com.welvatro.hm_ahs.model.AdRecommend;
import com.welvatro.hm_ahs.model.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class AdRecommendFromMainActivity extends AHSActivity {
	private List<AdRecommend> adRecommends = new ArrayList<AdRecommend>();
	/**
	 * Sent as id_list when fetching another group; starts as "0" and becomes the first ad's id
	 * after each non-empty LOCK_LIST result.
	 */
	private String group_id = "0";
	private AdRecommendAdapter adapter;
	/**
	 * Set from the "show" extra; when true the share dialog opens at once, the score label is
	 * shown, and leaving goes to MainActivity.
	 */
	private boolean isFromLock;
	private HemaButtonDialog loginDialog;
	private String token;

	private TextView title;
	private Button title_left, title_right;
	private ViewPager viewpager;
	private ImageButton img_button_fore, img_button_back;
	private Button btn_share;
	private TextView tv_score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// viewpager and tv_score are only assigned in findView, so they must be set once
		// super.onCreate returns; the layout is set first so those lookups can find the views.
		setContentView(R.layout.activity_adrecommend);
		super.onCreate(savedInstanceState);
		if (null == adapter) {
			adapter = new AdRecommendAdapter(this, adRecommends);
			viewpager.setAdapter(adapter);
			// Keeps up to 100 pages on each side alive instead of recreating them while paging.
			viewpager.setOffscreenPageLimit(100);

		} else {
			adapter.notifyDataSetChanged();
		}
		viewpager.setCurrentItem(0);
		setData(0);
		if (isFromLock) {
			// At this point the list holds only the ad added in getExras, so index 0 is the
			// intent's ad.
			showShareDialog(adRecommends.get(0));
			tv_score.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask)netTask).getHttpInformation();
		switch (infor) {
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask)netTask).getHttpInformation();
		switch (infor) {
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
									HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask)netTask).getHttpInformation();
		switch (infor) {
		case LOCK_LIST:
			HemaArrayResult<AdRecommend> rlt = (HemaArrayResult<AdRecommend>) baseResult;
			// The fetched group replaces the whole list in place, so the adapter, which holds this
			// same list, sees the new items after notifyDataSetChanged.
			adRecommends.clear();
			adRecommends.addAll(rlt.getObjects());
			if (!adRecommends.isEmpty()) {
				// The next "other group" request sends this id as id_list; an empty result keeps
				// the previous group_id.
				group_id = adRecommends.get(0).getId();
			}
			if (null == adapter) {
				adapter = new AdRecommendAdapter(this, adRecommends);
				viewpager.setAdapter(adapter);
				viewpager.setOffscreenPageLimit(100);

			} else {
				adapter.notifyDataSetChanged();
			}
			// A new group always starts on its first page, and setData rebinds the action button
			// for it.
			viewpager.setCurrentItem(0);
			setData(0);
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask)netTask).getHttpInformation();
		switch (infor) {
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
		isFromLock = getIntent().getBooleanExtra("show", false);
		AdRecommend ad = getIntent().getParcelableExtra("ad");
		if (null == adRecommends) {
			adRecommends = new ArrayList<AdRecommend>();
		}
		// The intent's ad becomes the list's only item until a LOCK_LIST result replaces it.
		adRecommends.add(ad);
	}

	@Override
	protected void setListener() {
		title.setText(R.string.adscan);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFromLock) {
					startActivity(new Intent(mContext, MainActivity.class));
				}
				finish();
			}
		});
		title_right.setText(R.string.othergroup);
		// Hidden right away, so it cannot be tapped; nothing in this class makes it visible again.
		title_right.setVisibility(View.INVISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == getCurrentUser()) {
					showLoginDialog();
				}
				getAd();
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position 0 hides the previous-page arrow and the last position hides the
				// next-page arrow; e.g. with 3 ads, position 1 shows both and position 2 hides
				// img_button_back. With one ad only the first branch applies.
				if (position == 0) {
					img_button_fore.setVisibility(View.INVISIBLE);
				} else if (position == adRecommends.size() - 1) {
					img_button_back.setVisibility(View.INVISIBLE);
				} else {
					img_button_back.setVisibility(View.VISIBLE);
					img_button_fore.setVisibility(View.VISIBLE);
				}
				setData(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// The arrows start hidden and only change visibility when a page is selected.
		tv_score.setVisibility(View.GONE);
		img_button_back.setVisibility(View.GONE);
		img_button_fore.setVisibility(View.GONE);
		// img_button_back moves to the next page and img_button_fore to the previous one, each
		// bounded by the adapter's count.
		img_button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != adRecommends && !adRecommends.isEmpty())
					if (viewpager.getCurrentItem() < viewpager.getAdapter().getCount() - 1)
						viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
			}
		});
		img_button_fore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewpager.getCurrentItem() > 0)
					viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
			}
		});
	}
	
	private void getAd(){
		// Without a logged-in user no request is sent; the login prompt is shown instead.
		if (null == getCurrentUser()) {
			showLoginDialog();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getCurrentUser().getToken());
			params.put("client_id", getCurrentUser().getId());
			// group_id tells the server which group the user has already seen.
			params.put("id_list", group_id);
			AHSNetTask netTask = new AHSNetTask(AHSHttpInformation.LOCK_LIST,params) {
				
				@Override
				public Object parse(JSONObject jsonObject)
						throws DataParseException {
					// Each element of the response array is turned into an AdRecommend;
					// callBackForServerSuccess then copies them into adRecommends.
					return new HemaArrayResult<AdRecommend>(jsonObject) {

						@Override
						public AdRecommend parse(JSONObject jsonObject)
								throws DataParseException {

							return new AdRecommend(jsonObject);
						}
					};
				}
			};
			getNetWorker().executeTask(netTask);
		}
	}

	private void addScore(String id) {
		if (null == getCurrentUser()) {
			showShortToast("需要登录后才能增加金币");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", null == getCurrentUser() ? "" : getCurrentUser().getToken());
			params.put("client_id", getCurrentUser().getId());
			params.put("id", id);
			// The LOCK_OPERATE response is parsed as Point items, but callBackForServerSuccess has
			// no LOCK_OPERATE case, so the screen is not updated afterwards.
			params.put("oper", "1");
			AHSNetTask addNetTask = new AHSNetTask(AHSHttpInformation.LOCK_OPERATE,
					params) {

				@Override
				public Object parse(JSONObject jsonObject)
						throws DataParseException {
					return new HemaArrayResult<Point>(jsonObject) {
						@Override
						public Point parse(JSONObject jsonObject)
								throws DataParseException {
							return new Point(jsonObject);
						}
					};
				}
			};
			getNetWorker().executeTask(addNetTask);
		}

	}
	private void setData(int position){
		// With an empty list nothing changes and the action button keeps its previous label and
		// listener.
		if(!adRecommends.isEmpty()){
			final AdRecommend ad = adRecommends.get(position);
			// 设置查看分享的图标及点击事件
			if (null != ad.getLeft_point() && ad.getLeft_point().contains("-")) {
				tv_score.setText("+?");
			} else {
				tv_score.setText("+" + ad.getLeft_point());
			}
			// Type "4" opens NewsActivity and requests points at once; types "2" and "1" open
			// AdScanActivity with the ad's id and url under different labels; "3" opens sharing;
			// any other type hides the button and removes its listener.
			if ("4".equals(ad.getAd_type())) {
				btn_share.setText("查看");
				btn_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, NewsActivity.class));
						addScore(ad.getId());
					}
				});
			} else if ("2".equals(ad.getAd_type())) {
				btn_share.setText("下载");
				btn_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AdScanActivity.class);
						intent.putExtra("id", ad.getId());
						intent.putExtra("url", ad.getUrl());
						startActivity(intent);
					}
				});
			} else if ("3".equals(ad.getAd_type())){
				btn_share.setText("分享");
				btn_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showShareDialog(ad);
					}
				});
			} else if ("1".equals(ad.getAd_type())){
				btn_share.setText("查看");
				btn_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, AdScanActivity.class).putExtra("id", ad.getId()).
								putExtra("url", ad.getUrl()));
					}
				});
			} else {
				btn_share.setVisibility(View.INVISIBLE);
				btn_share.setOnClickListener(null);
			}
		}
	}

	private void showShareDialog(final AdRecommend ad) {
		// Points are requested only from onComplete; errors and cancels are just logged.
		showShare(ad.getId(), "2", ad.getShare(), ad.getShare_intro(), ad.getImage_large(), new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				log_i("-------share error-------");
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				log_i("-------share complete-------");
				addScore(ad.getId());
			}

			@Override
			public void onCancel(Platform platform, int action) {
				log_i("-------share cancel-------");
			}
		}, new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				log_i("-------share onshare-------");
			}
		});
	}

	@Override
	protected boolean onKeyBack() {
		// Opened with "show" true, backing out goes to MainActivity before the base handling runs.
		if (isFromLock) {
			startActivity(new Intent(mContext, MainActivity.class));
		}
		return super.onKeyBack();
	}

	/**
	 * 此操作需要登录才能操作的dialog
	 */
	private void showLoginDialog() {
		// The dialog is built once and reused on later calls, so its texts and listeners are set
		// only the first time.
		if (null == loginDialog) {
			loginDialog = new HemaButtonDialog(mContext);
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog
					.setButtonListener(new HemaButtonDialog.OnButtonListener() {
						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							// The right button opens LoginActivity; the left one only closes the
							// dialog.
							dialog.cancel();
							Intent it = new Intent(mContext, LoginActivity.class);
							startActivity(it);
						}

						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							dialog.cancel();
						}
					});
		}
		loginDialog.show();
	}

}
