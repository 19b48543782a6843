/*
 * Runs a full-screen lock screen that sits over the keyguard and lets the user page through a list
 * of ad items sent by the server, with a clock and a weather panel alongside. onCreate requests
 * LOCK_LIST through getAdRecommend, and callBackForServerSuccess loads the results into
 * mAdRecommends and shows item 0. Flings or the top and bottom arrows then move currentPosition,
 * which reloads the image, the left and right point labels and the left icon. TimeThread posts
 * SEND_TIME to mHandler once a second so the clock stays current on the main thread. afterRight
 * and goTargetActivity act on the current item and report it with a LOCK_OPERATE request; a
 * response whose oper is "2" closes the screen two seconds later.
 */
package com.welvatro.hm_ahs.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSUtil;
import com.welvatro.hm_ahs.ImageTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.lock.SliderRelativeLayout;
import com.welvatro.hm_ahs.db.UserDBHelper;
import com.welvatro.hm_ahs.model.AdRecommend;
import com.welvatro.hm_ahs.model.Point;
import com.welvatro.hm_ahs.model.User;
import com.welvatro.hm_ahs.model.WeatherAMapInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import xtom.frame.XtomActivityManager;
import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * Implements OnGestureListener so the GestureDetector built in findView can report to this
 * activity. Of the listener callbacks, only onFling does any work.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class LockActivity extends AHSActivity implements
		OnGestureListener {
	private final String TAG = "Lock";
	private final String pageName = "LockPage";
	private BroadcastReceiver homeReceiver;
	/**
	 * Receives mHandler in onCreate. It is assigned only in findView.
	 */
	private SliderRelativeLayout sliderLayout = null;// 拖拽布局
	private Context mContext = null;
	private TextView tvDate, tvTime, tvWeek;// 日期，时间
	private ImageView ivTop, ivBottom;// 上拉，下拉选择锁屏
	/**
	 * Index into mAdRecommends. The boundary checks in onFling and in the arrow listeners keep it
	 * within 0 to size-1, and a LOCK_LIST response resets it to 0.
	 */
	private int currentPosition = 0;// 表示当前显示的是第几条锁屏广告
	private TimeThread timeThread;// 时间更新线程
	private ImageView iv_weather;
	private TextView tv_weather, tv_temperature, tv_city,tv_weatherhint;
	private RelativeLayout layout_weather;
	private BroadcastReceiver receiver;
	/**
	 * Tracks whether receiver is registered, so onPause unregisters it only once.
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean isRegisterReceiver;
	/**
	 * Cleared both by homeReceiver when it unregisters itself and by onPause, so only one of the
	 * two calls unregisterReceiver.
	 */
	private boolean isRegisterHomeReceiver;
	/**
	 * Window flag that onCreate applies only below Ice Cream Sandwich. onKeyDown also consumes
	 * KEYCODE_HOME.
	 */
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	private TextView tv_lock_left, tv_lock_right;
	/**
	 * Score string from the most recent LOCK_OPERATE response. goTargetActivity forwards it as the
	 * "point" extra only when it is non-empty and not "0".
	 */
	private String point;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the framework throws. The window
		// flags are set here for the same reason, before any content exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Lets the screen appear over the keyguard and dismisses a keyguard that has no security.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_lock);
		// sliderLayout, v_lock_hint and imgbtn_close are assigned only in findView, so findView
		// must have run by the time the lines below use them.
		super.onCreate(savedInstanceState);
		log_i("Version sdk is "+Build.VERSION.SDK_INT);
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{//低于4.0，拦截Home键
			getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED,
					FLAG_HOMEKEY_DISPATCHED);
		}
		mContext = this;
		sliderLayout.setMainHandler(mHandler);
		// Interrupted in onDestroy. The first tick reaches the clock about one second after start.
		timeThread = new TimeThread();
		timeThread.start();
		//首次打开锁屏，如果没提示过就提示一次 隐藏栏目介绍界面
		if(!"false".equalsIgnoreCase(XtomSharedPreferencesUtil.get(mContext, "isfirstlock"))){    
			// The hint shows unless the stored "isfirstlock" value equals "false" (ignoring case),
			// so a missing value also shows it. The value is saved only when the close button is
			// tapped, so the hint returns on the next launch until the user taps it.
			v_lock_hint.setVisibility(View.VISIBLE);
			imgbtn_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v_lock_hint.setVisibility(View.GONE);
					XtomSharedPreferencesUtil.save(mContext, "isfirstlock", "false");
				}
			});
		}else{
			v_lock_hint.setVisibility(View.GONE);
		}
		//初始化锁屏数据
		getAdRecommend();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause, so each resume and pause pair is counted as
		// one visit.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(mContext);
		// When requestWeather returns 0, the panel shows a loading hint and waits for the weather
		// broadcast. Any other return value shows the weather the application already holds.
		if (getApplicationContext().requestWeather() == 0) {
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent == null)
							return;
					String action = intent.getAction();
					// Ignores any other action that reaches this receiver.
					if (!"com.welvatro.hm_ahs.action.weather".equals(action))
						return;
					boolean success = intent.getBooleanExtra("success", false);
					if (success) {
						// On success the data is read back from the application context, not from
						// intent extras. On failure the panel is hidden and the broadcast's
						// "error" text is shown instead.
						setWeather(getApplicationContext().getWeather());
					} else {
						layout_weather.setVisibility(View.GONE);
						tv_weatherhint.setVisibility(View.VISIBLE);
						tv_weatherhint.setText(intent.getStringExtra("error"));
					}
				}
			};
			// A new receiver is created and registered on each resume, and onPause unregisters it.
			this.registerReceiver(receiver, new IntentFilter(
					"com.welvatro.hm_ahs.action.weather"));
			isRegisterReceiver = true;
			layout_weather.setVisibility(View.GONE);
			tv_weatherhint.setVisibility(View.VISIBLE);
			tv_weatherhint.setText(R.string.getweather);
		} else {
			setWeather(getApplicationContext().getWeather());
		}
		// Default tags for the left label: TAG1 holds the normal drawable and TAG2 the pressed
		// one. setTextShareAndOpen and initShareAndOpenText overwrite them to match the ad type.
		tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_scan);
		tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_scan_press);
		//如果当前是未登录且本地有用户记录则登录
		if(getCurrentUser() == null){
			if (!isNull(XtomSharedPreferencesUtil.get(mContext, "username"))
					&& !isNull(XtomSharedPreferencesUtil.get(mContext, "password"))){
				// Background login with go set to "false". On success the user and token are
				// stored but goTargetActivity is not called, and on failure the app does not jump
				// to LoginActivity.
				getNetWorker().clientLoginWithExtras("go", "false");
			}
		}
		// Rebuilt on each resume to match the per-resume registration at the end of this method.
		homeReceiver = new BroadcastReceiver() {
        private static final String LOG_TAG = "HomeReceiver";
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(LOG_TAG, "onReceive: action: " + action);
            // The platform sends CLOSE_SYSTEM_DIALOGS with a "reason" extra. Only the "homekey"
            // reason is acted on here.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                Log.i(LOG_TAG, "reason: " + reason);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    // 短按Home键
                    Log.i(LOG_TAG, "homekey");
                    // 4.4及以上：注销监听后关闭锁屏界面
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The receiver unregisters itself before finishing and clears the flag, so
                        // onPause does not unregister it a second time.
                        if(isRegisterHomeReceiver){
                            Log.i(LOG_TAG, "unregisterReceiver");
                        	unregisterReceiver(homeReceiver);
                          isRegisterHomeReceiver = false;
                        }
                        // Below KitKat the Home press is not handled here.
                        finish();
                    }
                }
            }
    }
    };
    registerReceiver(homeReceiver, new IntentFilter(
            Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    // Set straight after registering so onPause knows to unregister.
    isRegisterHomeReceiver = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(mContext);
		// Both receivers are dropped while the screen is paused. onResume registers them again.
		if(isRegisterReceiver){
			unregisterReceiver(receiver);
		  isRegisterReceiver = false;
		}
		if(isRegisterHomeReceiver){
      log_d("unregisterReceiver");
			unregisterReceiver(homeReceiver);
		  isRegisterHomeReceiver = false;
		}
	}

	protected void onDestroy() {
		// Interrupting breaks TimeThread out of Thread.sleep, and its catch block ends the loop.
		timeThread.interrupt();
		super.onDestroy();
		// Discards queued SEND_TIME messages and the delayed finish that goTargetActivity posts to
		// mHandler.
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		log_i("onKeyDown performed , keyCode is " + keyCode);
		// Consumes Back so it does not close the lock screen. Other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes go to the GestureDetector, which calls onFling when
		// it detects a fling.
		return gestureDetector.onTouchEvent(event);
	}
	
	//滑动 根据滑动距离和方向项上下一条切换数据
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
			// A downward fling needs more than Y_MOVE_DISTANCE pixels of travel and a positive
			// velocity above Y_MOVE_SPEED. Example: y moves from 300 to 450 at 500 px/s; 150 > 100
			// and 500 > 200, so the previous item is shown. At item 0 only the top arrow is
			// hidden.
			if (e2.getY() - e1.getY() > Y_MOVE_DISTANCE&&velocityY>Y_MOVE_SPEED) {// 向下滑
				if (currentPosition == 0) {
					ivTop.setVisibility(View.INVISIBLE);
					return true;
				}
				ivTop.setVisibility(View.VISIBLE);
				ivBottom.setVisibility(View.VISIBLE);
				downMove();
				log_i("向下滑currentPosition="+currentPosition);
			} else if (e1.getY() - e2.getY() > Y_MOVE_DISTANCE
					&&Math.abs(velocityY)>Y_MOVE_SPEED) {// 向上滑
				// With an empty list, size-1 is -1, so this test fails and upMove runs; its
				// empty-list guard then hides both arrows.
				if (currentPosition == mAdRecommends.size() - 1) {
					ivBottom.setVisibility(View.INVISIBLE);
					return true;
				}
				ivBottom.setVisibility(View.VISIBLE);
				ivTop.setVisibility(View.VISIBLE);
				upMove();
				log_i("向上滑currentPosition="+currentPosition);
			}
		
		// Returns false even after moving. Only the boundary cases above return true.
		return false;
	}
	//手指向上滑动
	private void upMove() {
		// No items means nothing to page to, so both arrows are hidden.
		if (mAdRecommends == null || mAdRecommends.isEmpty()) {
			ivTop.setVisibility(View.INVISIBLE);
			ivBottom.setVisibility(View.INVISIBLE);
			return;
		}
		// Callers only get here after checking that this is not the last item, so the increment
		// stays in range.
		currentPosition++;// 到上限后，设置上拉无效
		// Attaches the slide-in animation before the new image is requested. It plays the next
		// time the view is drawn.
		imageView.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.bottom_in));
		if (hasNetWork()) {
			imageWorker.loadImage(new ImageTask(
							mContext, imageView, mAdRecommends.get(
									currentPosition).getImage_large(),
							getApplicationContext().getSysInitInfo().getSys_default_avatarbig()));
		} else {
			// Without network, the bundled default image is shown and no load is started.
			imageView.setImageResource(R.drawable.img_lock_default);
		}
		setTextShareAndOpen();
		// Hides the bottom arrow on reaching the last item, so the next upward fling stops at the
		// check in onFling.
		if (currentPosition == mAdRecommends.size() - 1) {
			ivBottom.setVisibility(View.INVISIBLE);
		}
	}
	//手指向下滑动
	private void downMove() {
		if (mAdRecommends == null || mAdRecommends.isEmpty()) {
			ivTop.setVisibility(View.INVISIBLE);
			ivBottom.setVisibility(View.INVISIBLE);
			return;
		}

		// Callers check currentPosition > 0 first, so this never goes below 0.
		currentPosition--;// 到0后，设置下拉无效
		imageView
				.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_in));
		if (hasNetWork()) {
			imageWorker.loadImage(new ImageTask(
							mContext, imageView, mAdRecommends.get(
									currentPosition).getImage_large(),
							getApplicationContext().getSysInitInfo().getSys_default_avatarbig()));
		} else {
			// Without network, a load of the same URL is still queued, using the four-argument
			// ImageTask form with a null last argument.
			imageWorker.loadImage(new ImageTask(
							imageView, mAdRecommends.get(currentPosition).getImage_large(), mContext, null));
		}
		setTextShareAndOpen();
		// Hides the top arrow on returning to the first item.
		if (currentPosition == 0) {
			ivTop.setVisibility(View.INVISIBLE);
		}
	}
    //设置左右两个按钮文字和其他按钮icon
	private void setTextShareAndOpen() {
		// Same label rules as initShareAndOpenText, applied to the item at currentPosition.
		String leftPoint = mAdRecommends.get(currentPosition).getLeft_point();
		String rightPoint = mAdRecommends.get(currentPosition).getRight_point();
		/**
		 * 点数中含有"-"时显示"+?"
		 */
		log_i("leftPoint="+leftPoint);
		log_i("rightPoint="+rightPoint);
		// A point value that is empty or "0" shows a blank label, one containing "-" shows "+?",
		// and anything else gets a "+" prefix. Example: "5" shows "+5", while "-3" or "1-5" shows
		// "+?".
		if(isNull(leftPoint)||"0".equals(leftPoint)){
			tv_lock_left.setText("");
		}else{
			if(leftPoint.contains("-")){
				tv_lock_left.setText("+?");
			}else{
				tv_lock_left.setText("+"+mAdRecommends.get(currentPosition).getLeft_point());
			}
		}
		if(isNull(rightPoint)||"0".equals(rightPoint)){
			tv_lock_right.setText("");
		}else{
			if(rightPoint.contains("-")){
				tv_lock_right.setText("+?");
			}else{
				tv_lock_right.setText("+"+mAdRecommends.get(currentPosition).getRight_point());
			}
		}
		String ad_type;
		if(mAdRecommends.get(currentPosition).getAd_type() == null){
			ad_type = "0";
		}else{
			ad_type = mAdRecommends.get(currentPosition).getAd_type();
		}
		// Chooses the left icon pair from ad_type: "1" and "4" use scan, "2" download, "3" share,
		// and null or any other value uses scan. setLockLeft uses the same mapping for its pressed
		// state.
		switch (ad_type) {
		case "1":
		case "4":
			tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.img_lock_scan,0,0);
			tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_scan);
			tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_scan_press);
			break;
		case "2":
			tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.img_lock_download,0,0);
			tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_download);
			tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_download_press);
			break;
		case "3":
			tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.img_lock_share,0,0);
			tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_share);
			tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_share_press);
			break;
		default:
			tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.img_lock_scan,0,0);
			tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_scan);
			tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_scan_press);
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (SEND_TIME == msg.what) {
				setTime();
			}
		}
	};

	/**
	 * NetTask回调函数,数据返回之前调用
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask aSNetTask) {
		AHSHttpInformation infor = ((AHSNetTask) aSNetTask)
				.getHttpInformation();
		// No request needs any work before its data arrives.
		switch (infor) {
		case LOCK_OPERATE:
			break;
		default:
			break;
		}
	}

	/**
	 * NetTask回调函数,数据返回之后调用
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask aSNetTask) {
		AHSHttpInformation infor = ((AHSNetTask) aSNetTask)
				.getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE:
			// afterRight sends oper "2". For that operation the screen closes two seconds after
			// the response, long enough for the coin toast to be seen.
			if("2".equals(aSNetTask.getParams().get("oper"))){
				log_i("finish lock activiy");
				//延迟2s退出
				imageView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 2000);
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * The token ZdLockService hands over, or the one a successful CLIENT_LOGIN sets.
	 * goTargetActivity treats an empty value as not logged in.
	 */
	private String token = "";
	//服务器返回成功
	@Override
	protected void callBackForServerSuccess(HemaNetTask aSNetTask, HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) aSNetTask).getHttpInformation();
		switch (infor) {
		case CLIENT_LOGIN:
			// The result is expected to hold at least one User. get(0) on an empty list throws
			// IndexOutOfBoundsException.
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			User user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			token = user.getToken();
			// A missing "go" param is not "false", so a plain clientLogin from goTargetActivity
			// leads back into goTargetActivity. The onResume login sends "false" and stops here.
			if(!"false".equalsIgnoreCase(aSNetTask.getParams().get("go"))){
				goTargetActivity();
			}
			break;
		case LOCK_LIST://首次锁屏数据获取
			ArrayList<AdRecommend> ads = ((HemaArrayResult<AdRecommend>) baseResult).getObjects();
			// Cleared first so a repeat delivery does not duplicate items.
			if(!mAdRecommends.isEmpty()){
				mAdRecommends.clear();
			}
			// With no items, both labels show "+?" and both arrows are hidden, so no paging or
			// operation is possible.
			if(ads == null || ads.isEmpty()){
				//初始化share和open两个按钮
				initShareAndOpenText(null);
				ivTop.setVisibility(View.INVISIBLE);
				ivBottom.setVisibility(View.INVISIBLE);
				return;
			}
			mAdRecommends.addAll(ads);//赋值取得的值
			AdRecommend ad = mAdRecommends.get(0);
			// Shows the first item, with the system's default large avatar as the fallback image.
			imageWorker.loadImage(new ImageTask(
					mContext, imageView, ad.getImage_large(),getApplicationContext().getSysInitInfo().getSys_default_avatarbig()));
			initShareAndOpenText(ad);
			currentPosition = 0;
			//顶部图标不显示，底部有图标可以向上滑动
			ivTop.setVisibility(View.INVISIBLE);
			// Bottom arrow visible so the user can page forward; with a single item the first
			// upward move hides it again.
			ivBottom.setVisibility(View.VISIBLE);
			break;
		case LOCK_OPERATE://此返回用于查询点击后获取的金币
			ArrayList<Point> points = ((HemaArrayResult<Point>) baseResult).getObjects();
			// An empty point list shows the server's message for 2000 ms instead of a reward.
			if(points == null || points.isEmpty())
			{
				XtomToastUtil.showShortToast(getApplicationContext()
						, baseResult.getMsg(),2000);
			}
			else
			{
				point = points.get(0).getScore();//更新point
				XtomToastUtil.showShortToast(getApplicationContext(), "恭喜您获得"+point+"金币");
				//修改用户金币数量
				if(!isNull(point)&&getCurrentUser()!=null){
					// Adds the reward to the cached user score. Example: score "120" plus point
					// "5" gives 125.0, which goes through AHSUtil.endZeroRemove before being
					// stored. Both strings must be numeric for parseDouble.
					double number = Double.parseDouble(getCurrentUser().getScore())+Double.parseDouble(point);
					getCurrentUser().setScore(AHSUtil.endZeroRemove(number+""));
				}
			}
			break;
		default:
			break;
		}
	}
	//初始化share和open两个按钮
	private void initShareAndOpenText(AdRecommend ad) {
		// A null ad resets both labels to "+?" and the left tags to the scan pair. The left icon
		// itself is not changed.
		if(ad == null){
			tv_lock_left.setText("+?");
			tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_scan);
			tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_scan_press);
			tv_lock_right.setText("+?");
		}else{
			if(isNull(ad.getLeft_point())||"0".equals(ad.getLeft_point())){
				tv_lock_left.setText("");
			}else{
				if(ad.getLeft_point().contains("-")){
					tv_lock_left.setText("+?");
				}else{
					tv_lock_left.setText("+"+ad.getLeft_point());
				}
			}
			if(isNull(ad.getRight_point())||"0".equals(ad.getRight_point())){
				tv_lock_right.setText("");
			}else{
				if(ad.getRight_point().contains("-")){
					tv_lock_right.setText("+?");
				}else{
					tv_lock_right.setText("+"+ad.getRight_point());
				}
			}
			String ad_type;
			if(ad.getAd_type() == null){
				ad_type = "0";
			}else{
				ad_type = ad.getAd_type();
			}
			switch (ad_type) {
			case "1":
			case "4":
				tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.img_lock_scan,0,0);
				tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_scan);
				tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_scan_press);
				break;
			case "2":
				tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.img_lock_download,0,0);
				tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_download);
				tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_download_press);
				break;
			case "3":
				tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.img_lock_share,0,0);
				tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_share);
				tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_share_press);
				break;
			default:
				tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.img_lock_scan,0,0);
				tv_lock_left.setTag(R.id.TAG1, R.drawable.img_lock_scan);
				tv_lock_left.setTag(R.id.TAG2, R.drawable.img_lock_scan_press);
				break;
			}
		}
	}

	/**
	 * 提交当前广告的操作，获取金币
	 * @param oper 操作类型
	 */
	public void goAddAdPoint(String oper){
		// Does nothing before the ad list has loaded.
		if(mAdRecommends == null || mAdRecommends.isEmpty()){
			return;
		}
		//更新该条广告的点击量
		AdRecommend adRecommend = mAdRecommends.get(currentPosition);
		HashMap<String, String> params = new HashMap<String, String>();
		// A logged-out user sends an empty token. client_id then comes from getStoredUserId, which
		// is "" when no stored user is found.
		params.put("token", getCurrentUser() == null?"":getCurrentUser().getToken());
		params.put("client_id", getCurrentUser() == null?getStoredUserId():getCurrentUser().getId());
		params.put("id", adRecommend.getId());
		// goTargetActivity sends "1" for news items and afterRight sends "2"; callAfterDataBack
		// treats "2" specially.
		params.put("oper", oper);
		// The response is parsed into Point objects and handled by the LOCK_OPERATE branches of
		// the callbacks.
		getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.LOCK_OPERATE,	params) {

			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				return new HemaArrayResult<Point>(jsonObject) {
					
					@Override
					public Point parse(JSONObject jsonObject)
							throws DataParseException {
						return new Point(jsonObject);
					}
				};
			}
		});
	}
	/**
	 * 右滑解锁后调用
	 */
	public void afterRight() {
		// A logged-out user gets no coins. The task goes to the back, a toast explains why, and
		// the activity finishes two seconds later.
		if(getCurrentUser() == null){
			moveTaskToBack(true);
			showShortToast("需要登录后才能赚金币");
			imageView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 2000);
			return;
		}
		//未获取到广告列表时直接关闭
		if(mAdRecommends == null || mAdRecommends.isEmpty()){
			// Nothing to report, so the screen closes at once.
			finish();
			return;
		}
		//更新该条广告的点击量
		goAddAdPoint("2");
		// The request is sent before the task moves back. The activity stays alive until the "2"
		// response schedules its finish.
		startActivityBeforeLock();
	}

	/**
	 * NetTask回调函数,服务器返回错误
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask aSNetTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) aSNetTask)
				.getHttpInformation();
		switch (infor) {
		case CLIENT_LOGIN:
			// Only a foreground login (go not "false") clears every tracked activity and opens
			// LoginActivity. A failed background login from onResume is silent.
			if(!"false".equalsIgnoreCase(aSNetTask.getParams().get("go"))){
				XtomActivityManager.finishAll();
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case LOCK_LIST:
			// Without ad data the lock screen has nothing to show, so it closes after the toast.
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg(), 3000);
			finish();
			break;
		case LOCK_OPERATE:
			// A failed operation only logs the background state; the screen stays open.
			log_i("==LockActivity.isBackground(MainActivity.this)="+isBackground(getApplicationContext()));		
			break;
		default:
			break;
		}
	}

	/**
	 * 服务器访问失败
	 * 
	 * @param netTask
	 *            当前NetTask;
	 * @param failedType
	 *            失败类型
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
	}

	/**
	 * 初始化Activity
	 */
	@Override
	protected void findView() {
		sliderLayout = (SliderRelativeLayout) findViewById(R.id.slider_layout);
		imageView = (ImageView) findViewById(R.id.imageView);
		tv_lock_left = (TextView) findViewById(R.id.tv_lock_left);
		tv_lock_right = (TextView) findViewById(R.id.tv_lock_right);
		ivTop = (ImageView) findViewById(R.id.ivtoplock);
		ivBottom = (ImageView) findViewById(R.id.ivbottom);
		tvDate = (TextView) findViewById(R.id.tvdate);
		tvWeek = (TextView) findViewById(R.id.tvweek);
		tvTime = (TextView) findViewById(R.id.tvtime);
		// Passes this activity as the OnGestureListener, so its onFling receives the flings
		// detected from onTouchEvent.
		gestureDetector = new GestureDetector(this);
		iv_weather = (ImageView) findViewById(R.id.iv_weather);
		tv_weather = (TextView) findViewById(R.id.tv_weather);
		tv_temperature = (TextView) findViewById(R.id.tv_temperature);
		layout_weather = (RelativeLayout) findViewById(R.id.layout_weather);
		tv_weatherhint = (TextView) findViewById(R.id.tv_weatherhint);
		tv_city = (TextView) findViewById(R.id.tv_city);
		v_lock_hint = findViewById(R.id.v_lock_hint);
		imgbtn_close = findViewById(R.id.imgbtn_close);
	}

	/**
	 * 初始化Activity获取打开该Activity的上个Activity传递过来的参数
	 */
	@Override
	protected void getExras() {
		// Overwrites token with the intent's "token" extra, which is null when the intent lacks
		// it. goTargetActivity checks it with isNull.
		token = mIntent.getStringExtra("token");
	}

	/**
	 * 锁屏只有一个(singleInstance)：服务再次打开时交给这一个，取它带来的token
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// mIntent must be replaced first, or getExras would read the token from the old intent.
		mIntent = intent;
		getExras();
	}

	/**
	 * 给控件添加监听器
	 */
	@Override
	protected void setListener() {
		// Starts hidden because the first item shown is index 0, where there is nothing before it.
		ivTop.setVisibility(View.INVISIBLE);
		ivTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				log_i("向下滑currentPosition="+currentPosition);
				// Same boundary rule as the downward fling: at index 0 the arrow just hides
				// itself.
				if (currentPosition == 0) {
					ivTop.setVisibility(View.INVISIBLE);
					return;
				}
				ivTop.setVisibility(View.VISIBLE);
				ivBottom.setVisibility(View.VISIBLE);
				downMove();
			}
		});
		ivBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				log_i("向上滑currentPosition="+currentPosition);
				// Same boundary rule as the upward fling. With an empty list, size-1 is -1, so
				// upMove runs and hides both arrows.
				if (currentPosition == mAdRecommends.size() - 1) {
					ivBottom.setVisibility(View.INVISIBLE);
					return;
				}
				ivBottom.setVisibility(View.VISIBLE);
				ivTop.setVisibility(View.VISIBLE);
				upMove();
			}
		});
	}

	//跳转
	public void goTargetActivity() {
		// With no ad data the user is sent to MainActivity instead.
		if(mAdRecommends == null || mAdRecommends.isEmpty()){
			//无广告数据时
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
			return;
		}
		// Treated as logged out when token is empty or there is no network. With stored
		// credentials a login starts, and its success calls this method again. Otherwise
		// LoginActivity opens and the screen finishes two seconds later through mHandler.
		if(isNull(token)||!hasNetWork()){
			//未登录状态 提示登陆 否则点击是没反应的
			if (!isNull(XtomSharedPreferencesUtil.get(mContext, "username"))
					&& !isNull(XtomSharedPreferencesUtil.get(mContext, "password"))){
				//如果当前是未登录且本地有用户记录则登录
				getNetWorker().clientLogin();
			}else{
				XtomToastUtil.showLongToast(mContext, "用手机号注册登录即可获得金币奖励！");
				startActivity(new Intent(mContext,LoginActivity.class));
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 2000);
			}
			return;
		}
		AdRecommend adRecommend = mAdRecommends.get(currentPosition);
		int ad_type;
		if(adRecommend.getAd_type() == null){
			ad_type = 0;
		}else{
			// ad_type must be a numeric string or Integer.valueOf throws NumberFormatException. A
			// null type becomes 0, which matches no branch, so the screen just finishes.
			ad_type = Integer.valueOf(adRecommend.getAd_type());
		}
		// Type 4 reports operation "1" and opens NewsActivity. Types 1 and 2 open AdScanActivity
		// with id, url and the optional point, and type 3 opens AdShareActivity with the whole
		// item. Each screen gets "lock" set to true.
		if(ad_type == 4){
			//新闻
			goAddAdPoint("1");
			Intent intent = new Intent(this, NewsActivity.class).putExtra("lock", true);
			startActivity(intent);
		}else if(ad_type == 1){
			//广告
			//跳转广告界面
			Intent intent = new Intent(this,AdScanActivity.class);
			intent.putExtra("id", adRecommend.getId())
			.putExtra("url",adRecommend.getUrl())
			.putExtra("lock", true);
			if(!isNull(point)&&!"0".equals(point)){
				intent.putExtra("point", point);
			}
			startActivity(intent);
			log_i("广告");
		}else if(ad_type == 3){
			//分享
			//跳转活动界面
			Intent intent = new Intent(mContext, AdShareActivity.class);
			intent.putExtra("ad", adRecommend);
			intent.putExtra("lock", true);
			startActivity(intent);
			log_i("分享");
		}else if(ad_type == 2){
			//下载
			//跳转广告界面
			Intent intent = new Intent(this,AdScanActivity.class);
			intent.putExtra("id", adRecommend.getId())
			.putExtra("url",adRecommend.getUrl())
			.putExtra("lock", true);
			if(!isNull(point)&&!"0".equals(point)){
				intent.putExtra("point", point);
			}
			startActivity(intent);
			log_i("下载APP");
		}
		// Runs for every type that got past the login check, including unknown ones.
		finish();
	}

	/**
	 * Sleeps 1000 ms and then posts SEND_TIME, until interrupted in onDestroy. The clock text can be
	 * up to about a second stale.
	 */
	class TimeThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					// The message targets mHandler, so setTime runs on the main thread even though
					// this loop runs on a worker thread.
					Message msg = Message.obtain(mHandler, SEND_TIME);
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				}
			} while (true);
		}
	}

	private void setTime() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. Example: March 5 shows as "3月5日".
		tvDate.setText((c.get(Calendar.MONTH)+1) + "月" + c.get(Calendar.DAY_OF_MONTH)
				+ "日");
		tvWeek.setText(getWeek(c.get(Calendar.DAY_OF_WEEK)));
		String min = c.get(Calendar.MINUTE) + "";
		// Minutes are padded but hours are not. Example: 9:05 shows as "9:05" and 14:30 as
		// "14:30".
		if (c.get(Calendar.MINUTE) < 10) {
			min = "0" + min;
		}
		tvTime.setText(c.get(Calendar.HOUR_OF_DAY) + ":" + min);
	}

	private String getWeek(int w) {
		String week = "星期";
		// Appends the Chinese day character for each Calendar day constant. Any other value
		// returns the prefix alone.
		switch (w) {
		case Calendar.SUNDAY:
			week += "日";
			break;
		case Calendar.MONDAY:
			week += "一";
			break;
		case Calendar.TUESDAY:
			week += "二";
			break;
		case Calendar.WEDNESDAY:
			week += "三";
			break;
		case Calendar.THURSDAY:
			week += "四";
			break;
		case Calendar.FRIDAY:
			week += "五";
			break;
		case Calendar.SATURDAY:
			week += "六";
			break;
		default:
			break;
		}
		return week;
	}

	private void saveImages() {
		// Builds a .jpg name from XtomBaseUtil.getFileName inside the temp directory. mkdir
		// creates only the last missing path segment, and the file Uri is formed from that
		// directory and name.
		String image_name = XtomBaseUtil.getFileName() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String imageDir = XtomFileUtil.getTempFileDir(this) ;
		String image_path = imageDir + image_name;
		File file = new File(imageDir);
		if (!file.exists()) {
			file.mkdir();
		}
		File out = new File(file, image_name);
		Uri uri = Uri.fromFile(out);
	}

	private int getUid() {
		int uid = 0;
		try {
			// Looks up the uid of the package "com.welvatro.hm_ahs". If the package is not found
			// it returns 0.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					"com.welvatro.hm_ahs", PackageManager.GET_ACTIVITIES);
			uid = ai.uid;
			log_i("uid=" + uid);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return uid;
	}

	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks only the top activity of the most recent task. True when that activity belongs to
		// another package; an empty task list gives false.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isBackground(Context context) {
		 boolean tag = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Stops at the first process named like this package. Returns true only for
		// IMPORTANCE_BACKGROUND, and false when no process matches.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					tag = true;
				} else {
					Log.i("前台", appProcess.processName);
					tag = false;
				}
				break;
			}
		}
		return tag;
	}
	/**
	 * 显示天气信息
	 * @param weather
	 */
	private void setWeather(WeatherAMapInfo weather) {
		// Shows the panel and hides the hint, then fills the fields. weather must not be null, and
		// "°C" is appended to the temperature as given.
		layout_weather.setVisibility(View.VISIBLE);
		tv_weatherhint.setVisibility(View.GONE);
		tv_weather.setText(weather.getWeather());
		tv_temperature.setText(weather.getTemperature() + "°C");
		tv_city.setText(weather.getCity());
		iv_weather.setImageResource(getWeatherIcon(weather.getWeather()));
	}
	/**
	 * 获取锁屏广告数据
	 */
	private void getAdRecommend(){
		HashMap<String, String> params = new HashMap<String, String>();
		// Token is sent as "" here whatever the login state, and client_id uses the same fallback
		// as goAddAdPoint. The response goes to the LOCK_LIST branches.
		params.put("token", "");
		params.put("client_id", getCurrentUser() == null?getStoredUserId():getCurrentUser().getId());
		params.put("id_list", "0");
		getNetWorker().executeTask(new AHSNetTask(
				AHSHttpInformation.LOCK_LIST, params) {
					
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
	 * 根据天气字段获取天气icon
	 * @param weather
	 * @return
	 */
	private int getWeatherIcon(String weather) {
		// A null or unlisted weather string gets the cloudy_sun icon. Keys must match the server's
		// text exactly.
		if (weather == null)
			return R.drawable.img_wrather_cloudy_sun;
		switch (weather) {
		case "晴":
			// Clear sky uses the day icon only when the hour is strictly between 6 and 20, so 7:00
			// to 19:59. Both 6:30 and 20:00 get the night icon.
			Calendar instance = Calendar.getInstance(Locale.getDefault());//h是12小时制的 k是24小时制的
		  int currtHour = instance.get(Calendar.HOUR_OF_DAY);
		  if(currtHour>6&&currtHour<20){
		  	return R.drawable.img_weather_clear;
		  }else{
		  	return R.drawable.img_weather_night;
		  }
		case "阴":
			return R.drawable.img_weather_orvercast;
		case "多云":
			return R.drawable.img_weather_cloudy;
		case "小雨":
			return R.drawable.img_weather_rain_s;
		case "中雨":
			return R.drawable.img_weather_rain_m;
		case "大雨":
			return R.drawable.img_weather_rain_b;
		case "暴雨":
			return R.drawable.img_weather_rain_h;
		case "大暴雨":
			return R.drawable.img_weather_rain_h;
		case "特大暴雨":
			return R.drawable.img_weather_rain_h;
		case "阵雨":
			return R.drawable.img_weather_rain_s;
		case "雷阵雨":
			return R.drawable.img_weather_rain_thunder;
		case "雷阵雨并伴有冰雹":
			return R.drawable.img_weather_hail;
		case "小雪":
			return R.drawable.img_weather_snow_m;
		case "中雪":
			return R.drawable.img_weather_snow_m;
		case "大雪":
			return R.drawable.img_weather_snow_b;
		case "暴雪":
			return R.drawable.img_weather_snow_h;
		case "雨夹雪":
			return R.drawable.img_weather_rain_snow;
		case "阵雪":
			return R.drawable.img_weather_snow_m;
		case "冻雨":
			return R.drawable.img_weather_rain_s;
		case "雾":
			return R.drawable.img_weather_fog;
		case "霾":
			return R.drawable.img_weather_haze;
		case "轻霾":
			return R.drawable.img_weather_haze;
		case "扬沙":
			return R.drawable.img_weather_sand_storm;
		case "沙尘暴":
			return R.drawable.img_weather_sand_storm;
		case "强沙尘暴":
			return R.drawable.img_weather_sand_storm;
		// Range forms such as "小雨-中雨" use the icon of their first, lighter term.
		case "小雨-中雨":
			return R.drawable.img_weather_rain_s;
		case "中雨-大雨":
			return R.drawable.img_weather_rain_m;
		case "大雨-暴雨":
			return R.drawable.img_weather_rain_b;
		case "暴雨-大暴雨":
			return R.drawable.img_weather_rain_h;
		case "小雪-中雪":
			return R.drawable.img_weather_snow_m;
		case "中雪-大雪":
			return R.drawable.img_weather_snow_m;
		case "大雪-暴雪":
			return R.drawable.img_weather_snow_b;
		case "弱高吹雪":
			return R.drawable.img_weather_snow_m;
		case "浮尘":
			return R.drawable.img_weather_sand_storm;
		case "龙卷风":
			return R.drawable.img_weather_sand_storm;
		case "飑":
			return R.drawable.img_weather_sand_storm;
		default:
			return R.drawable.img_wrather_cloudy_sun;
		}
	}
	
	private  void startActivityBeforeLock() {
		// Moves the whole task behind other tasks without finishing it, so the pending
		// LOCK_OPERATE response can still arrive.
		moveTaskToBack(true);
	}
	
	public void setLockLeft(boolean isHit) {
		// Switches the left icon between its pressed (isHit) and normal drawable. Before items
		// load it falls back to the scan pair.
		if(mAdRecommends == null || mAdRecommends.isEmpty()){
			tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,isHit?R.drawable.img_lock_scan_press:R.drawable.img_lock_scan,0,0);
			return;
		}
		String ad_type;
		if(mAdRecommends.get(currentPosition).getAd_type() == null){
			ad_type = "0";
		}else{
			ad_type = mAdRecommends.get(currentPosition).getAd_type();
		}
		// Uses the same ad_type mapping as setTextShareAndOpen, so the pressed icon matches the
		// one already showing.
		switch (ad_type) {
		case "1":
		case "4":			
			tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,isHit?R.drawable.img_lock_scan_press:R.drawable.img_lock_scan,0,0);
			break;
		case "2":
			tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,isHit?R.drawable.img_lock_download_press:R.drawable.img_lock_download,0,0);
			break;
		case "3":
			tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,isHit?R.drawable.img_lock_share_press:R.drawable.img_lock_share,0,0);
			break;
		default:
			tv_lock_left.setCompoundDrawablesWithIntrinsicBounds(0,isHit?R.drawable.img_lock_scan_press:R.drawable.img_lock_scan,0,0);
			break;
		}

	}

	public void setLockRight(boolean isHit) {
		// isHit shows the unlock icon; otherwise the lock icon is shown.
		tv_lock_right.setCompoundDrawablesWithIntrinsicBounds(0,isHit?R.drawable.img_lock_unlock:R.drawable.img_lock_lock,0,0);
	}

	private GestureDetector gestureDetector;
	/**
	 * Measured in pixels, because it is compared with MotionEvent y coordinates.
	 */
	private final int Y_MOVE_DISTANCE = 100;//判断滑动事件的距离
	/**
	 * Measured in pixels per second, the unit of GestureDetector fling velocities.
	 */
	private final int Y_MOVE_SPEED = 200;//滑动时速率
	/**
	 * Public static codes for messages to mHandler. In this class mHandler acts only on SEND_TIME.
	 */
	public static int MSG_LOCK_SUCESS = 11;
	public static int MSG_SHARE_SUCESS = 12;
	public static int SEND_TIME = 13;
	/**
	 * Never null. It is cleared and refilled on each LOCK_LIST response, and stays empty when the
	 * server returns no items.
	 */
	private ArrayList<AdRecommend> mAdRecommends = new ArrayList<AdRecommend>();
	private View v_lock_hint;
	private View imgbtn_close;
	/**
	 * The remaining gesture callbacks do nothing and consume no events.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	

	private String getStoredUserId(){
		// Looks up the stored username in the local user database and closes the helper before
		// returning. Returns "" when there is no username or no matching row.
		String username = XtomSharedPreferencesUtil.get(this, "username");
		if (!isNull(username)) {
			UserDBHelper helper = new UserDBHelper(getApplicationContext());
			User user = helper.select(username);
			helper.close();
			if (user != null) {
				return user.getId();
			}
		}
		return "";
	}
}
