/*
 * Runs the home screen: on creation it starts the share SDK, push binding and a lock service
 * carrying the user's token, then requests the carousel entries and the home list. Every server
 * reply comes back through callBackForServerSuccess, which branches on the request type. Carousel
 * data builds indicator radio buttons and a ViewPager that a Handler message loop advances every
 * three seconds. List data fills two fixed item slots. A daily sign-in reply adds the earned score
 * to the cached user and stores a date-plus-username marker in shared preferences, which
 * setListener reads to decide whether the sign-in button is active.
 */
package com.welvatro.hm_ahs.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.lock.ZdLockService;
import com.welvatro.hm_ahs.adapter.MainPagerViewPagerAdapter;
import com.welvatro.hm_ahs.model.AdRecommend;
import com.welvatro.hm_ahs.model.MainPageListInfo;
import com.welvatro.hm_ahs.model.User;
import com.welvatro.hm_ahs.push.PushUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomTimeUtil;

/**
 * 首页
 */
public class MainActivity_bak extends AHSActivity {
	/**
	 * Passed to both onPageStart and onPageEnd, so the two calls in onResume and onPause always
	 * report the same page name.
	 */
	private final String pageName = "Main Page";// 友盟统计
	/**
	 * Created only by registerPushReceiver, which startPush calls for a logged-in user; it stays
	 * null otherwise, and unregisterPushReceiver checks for that.
	 */
	private PushReceiver pushReceiver;
	// 登录提示框
	private HemaButtonDialog loginDialog;
	/**
	 * Drives the carousel auto-advance loop; onDestroy clears all of its pending messages.
	 */
	private Handler handler;
	/**
	 * Sign-in success dialog, built on first use and reused for later sign-ins with only its text
	 * updated.
	 */
	private Dialog dialog;

	private LinearLayout layout_share, layout_news, layout_store, layout_mine,
			layout_adcorn;
	private Button btn_signin;
	private TextView tv_jifen;
	private ViewPager viewpager;
	private RadioGroup radiogroup;
	/**
	 * Replaced wholesale by the INDEX_LIST result; the page listener takes positions modulo its
	 * size, so it must be non-empty whenever the pager has an adapter.
	 */
	private List<MainPageListInfo> imageList = new ArrayList<MainPageListInfo>();
	private LinearLayout layout_main;
	/**
	 * Two alternative layouts for the second slot; setItemData hides the news one and shows the
	 * store one when the second entry is not key type "1".
	 */
	private View layout_newsitem, layout_storeitem;
	// item
	private LinearLayout layout_item1;
	private LinearLayout layout_item2;
	private ImageView iv_item1;
	private ImageView iv_item2;
	private TextView tv_title1;
	private TextView tv_flag1;
	private TextView tv_scan1;
	private TextView tv_title2;
	private TextView tv_flag2;
	private TextView tv_scan2;
	private TextView tv_price;
	private TextView tv_score;

	public MainActivity_bak() {
		super();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 0 moves the pager forward one page and reposts itself after 3000 ms, so
				// a single post from initViewPager keeps the carousel turning.
				switch (msg.what) {
				case 0:
					// When there is no adapter or it has no pages, nothing is reposted and the
					// loop ends.
					if (viewpager != null && viewpager.getAdapter() != null
							&& viewpager.getAdapter().getCount() > 0) {
						// Wraps at the end: with 5 pages and the current item at index 4, the
						// pager jumps back to index 0.
						if (viewpager.getCurrentItem() == viewpager.getAdapter()
								.getCount() - 1) {
							viewpager.setCurrentItem(0);
						} else
							viewpager.setCurrentItem(viewpager
									.getCurrentItem() + 1);
						handler.sendEmptyMessageDelayed(0, 3000);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_bak);
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		// 启动推送
		startPush();

		// The lock service receives the current token, or an empty string when no user is logged
		// in.
		Intent intent = new Intent(this, ZdLockService.class);
		intent.putExtra("token", getCurrentUser() == null ? "" : getCurrentUser()
				.getToken());
		startService(intent);
		log_i("启动锁屏服务");

		// 首次进入，获取首页内容
		getImageList();
		getList();

	}

	protected void onPause() {
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(mContext);

		// 返回赋值
		setData();
	}

	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		unregisterPushReceiver();
		// Without this, the carousel message would keep reposting itself after the activity is
		// destroyed.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit hint.
	 */
	private long time;

	/**
	 * Two presses within 2000 ms exit. The first press shows the hint, records the time and
	 * consumes the event; a press at 1500 ms later falls through to the base handling, while one
	 * at 2500 ms later shows the hint again.
	 */
	protected boolean onKeyBack() {
		if (System.currentTimeMillis() - time > 2000) {
			showShortToast(R.string.exithint);
			time = System.currentTimeMillis();
			return true;
		} else {
			return super.onKeyBack();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the sign-in request shows a progress dialog; the list requests load silently.
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			showProgressDialog("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param netTask
	 * @param baseResult
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			// The first string is the score earned, which signin()'s parser reads from "score" or
			// defaults to "0".
			HemaArrayResult<String> rlt = (HemaArrayResult<String>) baseResult;
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				showSigninSuccessDlg(rlt.getObjects().get(0));
				// 更新缓存和积分
				User user = getCurrentUser();
				// Both values must parse as integers, or NumberFormatException is thrown; for
				// example a stored score "120" plus an earned "5" gives "125".
				int score = Integer.parseInt(user.getScore());
				String last = rlt.getObjects().get(0);
				int getscore = Integer.parseInt(last);
				int newscore = score + getscore;
				user.setScore(newscore + "");
				setUser(user);

				// The marker is the yyyy-MM-dd date followed directly by the username, the same
				// format setListener builds for comparison.
				XtomSharedPreferencesUtil.save(mContext, "sign",
						XtomTimeUtil.getCurrentTime("yyyy-MM-dd") + getCurrentUser().getUsername());
				tv_jifen.setText(user.getScore());
				btn_signin.setText("已签到");
				btn_signin.setClickable(false);

			}
			break;
		case INDEX_NEWS_LIST:
			// Only the first two entries are shown; setItemData stops at the third.
			HemaArrayResult<MainPageListInfo> result = (HemaArrayResult<MainPageListInfo>) baseResult;
			if (result.getObjects() != null && !result.getObjects().isEmpty()) {
				setItemData(result);
			}
			break;
		case INDEX_LIST:
			// 轮播图数据
			HemaPageArrayResult<MainPageListInfo> imageResult = (HemaPageArrayResult<MainPageListInfo>) baseResult;
			// Assigned even when null; initViewPager then returns without touching the pager.
			imageList = imageResult.getObjects();
			initViewPager();
			break;
		default:
			break;
		}
	}

	/**
	 * 填充前两条首页条目
	 * 
	 * @param result
	 */

	private void setItemData(HemaArrayResult<MainPageListInfo> result) {
		// Counts the entries handled so far, so entry 0 fills slot 1 and entry 1 fills slot 2.
		int index = 0;
		for (final MainPageListInfo info : result.getObjects()) {
			if (index == 0) {
				// Without an image url, only key type "3" gets a drawable: model "1" or "4" shows
				// the withdraw image and "2" shows the charge image, while any other case leaves
				// the view as it was.
				if (isNull(info.getImgurl())) {
					String key_type = info.getKey_type();
					if ("3".equals(key_type)) {
						String model = info.getModel();
						if ("1".equals(model) || "4".equals(model)) {
							iv_item1
									.setImageResource(R.drawable.img_listitem_withdraw);
						} else if ("2".equals(model)) {
							iv_item1
									.setImageResource(R.drawable.img_listitem_charge);
						}
					}
				} else {
					loadImage(iv_item1, info.getImgurl());
				}
				String key_type = info.getKey_type();
				// Read count and the promote flag apply only to key type "1"; for other types both
				// are hidden, though they keep their space.
				if ("1".equals(key_type)) {
					tv_scan1.setText(info.getReadcount());
					tv_scan1.setVisibility(View.VISIBLE);
					if ("1".equals(info.getPromote())) {
						tv_flag1.setVisibility(View.VISIBLE);
					} else {
						tv_flag1.setVisibility(View.INVISIBLE);
					}
				} else {
					tv_scan1.setVisibility(View.INVISIBLE);
					tv_flag1.setVisibility(View.INVISIBLE);
				}
				tv_title1.setText(info.getTitle());
				layout_item1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						itemEvent(info);
					}
				});

			} else if (index == 1) {
				if (isNull(info.getImgurl())) {
					String key_type = info.getKey_type();
					if ("3".equals(key_type)) {
						String model = info.getModel();
						if ("1".equals(model) || "4".equals(model)) {
							iv_item2
									.setImageResource(R.drawable.img_listitem_withdraw);
						} else if ("2".equals(model)) {
							iv_item2
									.setImageResource(R.drawable.img_listitem_charge);
						}
					}
				} else {
					loadImage(iv_item2, info.getImgurl());
				}

				String key_type = info.getKey_type();
				if ("1".equals(key_type)) {
					tv_scan2.setText(info.getReadcount());
					tv_scan2.setVisibility(View.VISIBLE);
					if ("1".equals(info.getPromote())) {
						tv_flag2.setVisibility(View.VISIBLE);
					} else {
						tv_flag2.setVisibility(View.INVISIBLE);
					}
				} else {
					// A non-news second entry swaps the slot to the store layout, which shows
					// price and score.
					layout_newsitem.setVisibility(View.GONE);
					layout_storeitem.setVisibility(View.VISIBLE);
					// A price that is empty or "0" is hidden. Otherwise it is drawn struck
					// through, so "30" shows as "30元" with a line through it.
					if (isNull(info.getPrice())||"0".equals(info.getPrice())) {
						tv_price.setVisibility(View.INVISIBLE);
					} else {
						tv_price.setVisibility(View.VISIBLE);
						tv_price.setText(info.getPrice() + "元");
						tv_price.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
						tv_price.getPaint().setAntiAlias(true);
					}

					tv_score.setText(info.getScore() + "金币");
				}
				tv_title2.setText(info.getTitle());
				layout_item2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						itemEvent(info);
					}
				});
			} else {
				// The third and later entries end the method.
				return;
			}
			index++;
		}
	}

	/**
	 * 显示签到成功窗口
	 */
	private void showSigninSuccessDlg(String jifen) {
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.dialog);
			dialog.setContentView(R.layout.dialog_signin);
		}
		// The text view is looked up inside the dialog's layout, not the activity's, and this
		// local shadows the activity's tv_jifen field.
		TextView tv_jifen = (TextView) dialog.findViewById(R.id.tv_jifen);
		tv_jifen.setText(jifen);
		dialog.show();
		// Dismisses the dialog 2000 ms later; the isShowing check covers the case where the user
		// has already closed it.
		tv_jifen.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, 2000);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			showShortToast(baseResult.getMsg());
			// Error code 109 is handled like a completed sign-in: the marker is stored and the
			// button disabled, but the score is left unchanged.
			if (baseResult.getError_code() == 109) {
				XtomSharedPreferencesUtil.save(mContext, "sign",
						XtomTimeUtil.getCurrentTime("yyyy-MM-dd") + getCurrentUser().getUsername());
				btn_signin.setText("已签到");
				btn_signin.setClickable(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			// Only sign-in failures are reported; failure types other than -2, -3 and -4 show
			// nothing.
			switch (failedType) {
			case -3:// 数据异常
				showShortToast("数据异常:" + netTask.getId());
				break;
			case -2:// 请求异常
				showShortToast("请求异常:" + netTask.getId());
				break;
			case -4:// 无网络
				showShortToast(R.string.nonetwork);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		btn_signin = (Button) findViewById(R.id.btn_signin);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_main = (LinearLayout) findViewById(R.id.layout_main);
		layout_news = (LinearLayout) findViewById(R.id.layout_news);
		layout_store = (LinearLayout) findViewById(R.id.layout_store);
		layout_mine = (LinearLayout) findViewById(R.id.layout_mine);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		iv_item1 = (ImageView) findViewById(R.id.iv_item1);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_flag1 = (TextView) findViewById(R.id.tv_flag1);
		tv_scan1 = (TextView) findViewById(R.id.tv_scan1);
		iv_item2 = (ImageView) findViewById(R.id.iv_item2);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		tv_flag2 = (TextView) findViewById(R.id.tv_flag2);
		tv_scan2 = (TextView) findViewById(R.id.tv_scan2);
		layout_item1 = (LinearLayout) findViewById(R.id.layout_item1);
		layout_item2 = (LinearLayout) findViewById(R.id.layout_item2);
		layout_adcorn = (LinearLayout) findViewById(R.id.layout_adcorn);
		layout_storeitem = findViewById(R.id.layout_storeitem);
		layout_newsitem = findViewById(R.id.layout_newsitem);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_score = (TextView) findViewById(R.id.tv_score);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// Pager positions start at imageList.size() * 200, so they are taken modulo the list size
		// to find the indicator; with 4 entries, position 803 checks indicator 3.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) radiogroup.getChildAt(arg0
						% imageList.size())).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		layout_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, NewsActivity.class));
			}
		});
		layout_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, JifenStoreActivity.class));
			}
		});

		layout_mine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, MineActivity.class));
			}
		});
		// The button is active unless the stored marker equals today's date plus the current
		// username, so a new day or a different user enables it again.
		String sign = XtomSharedPreferencesUtil.get(mContext, "sign");

		// 今日已签到的标记：日期 + 用户名
		String todaySign = null;
		if (getCurrentUser() != null) {
			todaySign = XtomTimeUtil.getCurrentTime("yyyy-MM-dd") + getCurrentUser().getUsername();
		}
		// When logged out, todaySign stays null and the button is shown as active; signin() then
		// asks the user to log in.
		if (todaySign != null && !isNull(sign) && sign.equals(todaySign)) {
			btn_signin.setText("已签到");
			btn_signin.setClickable(false);
		} else {
			btn_signin.setText("签到");
			btn_signin.setClickable(true);
			btn_signin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					signin();
				}
			});
		}
		tv_jifen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, JifenStoreActivity.class));
			}
		});
		layout_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getCurrentUser() == null) {
					showLoginDialog();
				} else {
					// The username replaces the @mobile@ placeholder as the invite code, and the
					// same text is passed for both text arguments.
					showShare(
							"0",
							"一起加入泰划算，解锁赚金币吧！注册时填写我的邀请码：@mobile@，可以获取5金币奖励哦！（点击进入泰划算下载页面）"
									.replace("@mobile@",
											getCurrentUser().getUsername()),
							"一起加入泰划算，解锁赚金币吧！注册时填写我的邀请码：@mobile@，可以获取5金币奖励哦！（点击进入泰划算下载页面）"
									.replace("@mobile@",
											getCurrentUser().getUsername()), "0");
				}
			}
		});
		layout_adcorn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getCurrentUser() == null) {
					showLoginDialog();
				} else {
					startActivity(new Intent(mContext,
							AdRecommendActivity.class));
				}
			}
		});
	}

	// /////////////////////////////////自定义方法////////////////////////////////
	/**
	 * 开启推送
	 */
	private void startPush() {
		// 判断推动登录
		User user = getApplicationContext().getCurrentUser();
		if (user == null) {
			log_i("未登录，无需启动推动服务");
		} else {
			// 已登录的用户，检查uid
			boolean hasbind = PushUtils.hasBind(getApplicationContext());
			if (!hasbind) {
				// 尚未绑定，触发绑定事件
				PushManager.startWork(getApplicationContext(),
						0,
						PushUtils.getMetaValue(MainActivity_bak.this, "api_key"));
			} else {
				String userid = PushUtils.getuid(getApplicationContext());
				saveDevice(userid);
			}
			// 开启推送监听
			registerPushReceiver();
		}
	}

	/**
	 * 开启推送监听
	 */
	private void registerPushReceiver() {
		// The null check keeps the receiver from being registered twice.
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter("com.welvatro.push.userId");// 绑定运行时
			mFilter.addAction("com.welvatro.push.msg");// 推送消息时
			LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, mFilter);
		}
	}

	/**
	 * 解除推送监听
	 */
	private void unregisterPushReceiver() {
		if (pushReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
		}
	}

	/**
	 * 保存设备id
	 */
	public void saveDevice(String deviceid) {
		// Reads the current user's token, so it expects a logged-in user; it sends the push id
		// with the fixed value "2" and the manifest api_key.
		User user = getApplicationContext().getCurrentUser();
		getNetWorker().deviceSave(user.getToken(), deviceid, "2",
				PushUtils.getMetaValue(MainActivity_bak.this, "api_key"));
	}

	/**
	 * 初始化轮播图
	 */
	private void initViewPager() {

		// With no entries, neither the indicators nor the auto-advance loop are set up.
		if (imageList == null || imageList.isEmpty()) {
			// 无数据
			return;
		}
		radiogroup.removeAllViews();
		// Indicators are 10 dp square, with 5 dp vertical margins and 2.5 dp side margins; at
		// density 2 that is 20 px buttons, 10 px vertical margins and 5 px side margins.
		float density = getResources().getDisplayMetrics().density;
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				(int) (10 * density), (int) (10 * density));
		int margin = (int) (5 * density);
		params.setMargins(margin / 2, margin, margin / 2, margin);
		for (int i = 0; i < imageList.size(); i++) {
			RadioButton rbtn = (RadioButton) LayoutInflater.from(mContext)
					.inflate(R.layout.layout_rbtn, null);
			radiogroup.addView(rbtn, params);
		}

		// Checks the first indicator, which the page listener later moves as pages change.
		if (radiogroup.getChildAt(0) == null) {

		} else {
			((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
		}
		viewpager.setAdapter(new MainPagerViewPagerAdapter(mContext, imageList));
		// Starting at size * 200 makes the first page shown map to entry 0 under the modulo; 3
		// entries start at position 600.
		viewpager.setCurrentItem(imageList.size() * 200);
		// Posts the first message of the auto-advance loop that handleMessage keeps going.
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * 签到
	 */
	private void signin() {
		if (getCurrentUser() == null) {
			showLoginDialog();
		} else {
			// 积分签到
			HashMap<String, String> params = new HashMap<String, String>();
			// The sign-in request carries only the token of the logged-in user.
			params.put("token", getCurrentUser().getToken());
			getNetWorker().executeTask(
					new AHSNetTask(AHSHttpInformation.DAILY_SIGN_ADD, params) {
						@Override
						public Object parse(JSONObject dataObject)
								throws DataParseException {
							// Each returned object becomes its "score" string, or "0" when the key
							// is missing; JSON errors are rethrown as DataParseException.
							return new HemaArrayResult<String>(dataObject) {

								@Override
								public String parse(
										JSONObject jsonObject)
										throws DataParseException {
									try {
										String data = "0";
										if (jsonObject.has("score")) {
											data = jsonObject.getString("score");
										}
										return data;
									} catch (JSONException e) {
										throw new DataParseException(e);
									}
								}
							};
						}
					});
		}
	}

	/**
	 * 填充数据
	 */
	private void setData() {
		// A logged-out user sees a score of "0".
		if (getCurrentUser() == null) {
			tv_jifen.setText("0");

		} else {
			tv_jifen.setText(getCurrentUser().getScore());
		}
	}

	/**
	 * 获取数据列表
	 */
	private void getList() {
		// Both home requests send an empty parameter map.
		HashMap<String, String> params = new HashMap<String, String>();
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.INDEX_NEWS_LIST, params) {
					@Override
					public Object parse(JSONObject dataObject)
							throws DataParseException {
						return new HemaArrayResult<MainPageListInfo>(
								dataObject) {

							@Override
							public MainPageListInfo parse(
									JSONObject jsonObject)
									throws DataParseException {
								return new MainPageListInfo(jsonObject);
							}
						};
					}
				});
	}

	/**
	 * 获取轮播图
	 */
	private void getImageList() {
		HashMap<String, String> params = new HashMap<String, String>();
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.INDEX_LIST, params) {
					@Override
					public Object parse(JSONObject dataObject)
							throws DataParseException {
						return new HemaPageArrayResult<MainPageListInfo>(
								dataObject) {

							@Override
							public MainPageListInfo parse(
									JSONObject jsonObject)
									throws DataParseException {
								return new MainPageListInfo(jsonObject);
							}
						};
					}
				});
	}

	/**
	 * Handles taps on the two list slots. An entry with no id does nothing, news opens by its id,
	 * and the order and ad types need a logged-in user first.
	 */
	private void itemEvent(MainPageListInfo info) {
		// id 为空时，无响应
		if (info == null || isNull(info.getId())) {
			return;
		}
		String type = info.getKey_type();
		if ("1".equals(type)) {
			// News with no link opens the native detail screen; news with a link opens the web
			// view screen with that url.
			if (info.getLink_url() == null || info.getLink_url().isEmpty()) {
				startActivity(new Intent(mContext, NewsDetailActivity.class)
						.putExtra("id", info.getId()));
			} else {
				startActivity(new Intent(mContext,
						NewsDetailWebViewActivity.class).putExtra("id",
						info.getId()).putExtra("url", info.getLink_url()));
			}
		} else if ("3".equals(type)) {
			if (getCurrentUser() == null) {
				showLoginDialog();
			} else {
				Intent intent = new Intent();
				intent.putExtra("id", info.getId()).putExtra("name",
						info.getTitle());
				// Model "1" or "4" opens the withdraw order, "2" the charge order, and any other
				// model the exchange order.
				if ("1".equals(info.getModel()) || "4".equals(info.getModel())) {
					intent.setClass(mContext, OrderWithdrawActivity.class);
				} else if ("2".equals(info.getModel())) {
					intent.setClass(mContext, OrderChargeActivity.class);
				} else {
					intent.setClass(mContext, OrderExchangeActivity.class);
				}
				startActivity(intent);

			}
		} else if ("2".equals(type)) {
			if (getCurrentUser() == null) {
				showLoginDialog();
			} else {
				// Ad model "1" opens the scan screen with the image url; any other model builds an
				// AdRecommend with a fixed "0" argument.
				if ("1".equals(info.getModel())) {
					startActivity(new Intent(mContext, AdScanActivity.class)
							.putExtra("id", info.getId()).putExtra("url",
									info.getImgurl()));
				} else {
					startActivity(new Intent(mContext,
							AdRecommendFromMainActivity.class).putExtra(
							"ad",
							new AdRecommend(info.getId(), info.getImgurl(),
									info.getLink_url(), info.getModel(), "0",
									info.getShare())));
				}
			}
		}
	}

	/**
	 * Differs from itemEvent: there is no null or id check and no login check, and news opens with
	 * getKey_id instead of getId.
	 */
	public void pageItemEvent(MainPageListInfo info) {
		String type = info.getKey_type();
		if ("1".equals(type)) {
			if (info.getLink_url() == null || info.getLink_url().isEmpty()) {
				startActivity(new Intent(mContext, NewsDetailActivity.class)
						.putExtra("id", info.getKey_id()));
			} else {
				startActivity(new Intent(mContext,
						NewsDetailWebViewActivity.class).putExtra("id",
						info.getKey_id()).putExtra("url", info.getLink_url()));
			}
		} else if ("3".equals(type)) {
			Intent intent = new Intent();
			intent.putExtra("id", info.getId()).putExtra("name",
					info.getTitle());
			if ("1".equals(info.getModel()) || "4".equals(info.getModel())) {
				intent.setClass(mContext, OrderWithdrawActivity.class);
			} else if ("2".equals(info.getModel())) {
				intent.setClass(mContext, OrderChargeActivity.class);
			} else {
				intent.setClass(mContext, OrderExchangeActivity.class);
			}
			startActivity(intent);
		} else if ("2".equals(type)) {
			if ("1".equals(info.getModel())) {
				startActivity(new Intent(mContext, AdScanActivity.class)
						.putExtra("id", info.getId()).putExtra("url",
								info.getImgurl()));
			} else {
				startActivity(new Intent(mContext,
						AdRecommendFromMainActivity.class).putExtra(
						"ad",
						new AdRecommend(info.getId(), info.getImgurl(), info
								.getLink_url(), info.getModel(), "0", info
								.getShare())));
			}

		}
	}

	/**
	 * 推送广播
	 */
	private class PushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}

		/**
		 * Two actions are handled: "userId" reports the bound push id to the server, and "msg"
		 * only logs whether an unread push exists.
		 */
		private void handleEvent(Intent intent) {
			String action = intent.getAction();
			// 绑定的userid
			if ("com.welvatro.push.userId".equals(action)) {
				String userid = intent.getStringExtra("userId");
				saveDevice(userid);
			}
			// 新消息推送
			else if ("com.welvatro.push.msg".equals(action)) {
				// The unread check uses category "2"; its result is logged and nothing else
				// changes.
				boolean unread = PushUtils.getmsgreadflag(
						getApplicationContext(), "2");
				if (unread) {
					log_i("有未读推送");
				} else {
					log_i("无未读推送");
				}
			}
		}
	}

	/**
	 * 获取设备信息
	 */
	public static String getDeviceInfo(Context context) {
		// Builds JSON with "mac" and "device_id". The device id falls back from the telephony id
		// to the MAC and then to ANDROID_ID, and any exception makes the method return null.
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The login prompt is built once. Its right button closes it and opens LoginActivity; its left
	 * button only closes it.
	 */
	private void showLoginDialog() {
		if (loginDialog == null) {
			loginDialog = new HemaButtonDialog(mContext);
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog
					.setButtonListener(new HemaButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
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
