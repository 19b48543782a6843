/*
 * The app's home screen: it shows a news list with an image carousel, a coin balance and a daily
 * sign-in button. onCreate starts the sharing SDK, push binding and the lock-screen service, then
 * fires two requests, INDEX_LIST for carousel images and INDEX_NEWS_LIST for the list. Their
 * replies come back through the base-class callbacks callBeforeDataBack, callBackForServerSuccess
 * or one of the failure callbacks, and then callAfterDataBack, all switching on the task's
 * AHSHttpInformation. The sign-in state is kept in the shared preference "sign" as the current
 * date followed by the username. The carousel auto-advances through handler messages reposted
 * every 3000 ms.
 */
package com.welvatro.hm_ahs.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSUpGrade;
import com.welvatro.hm_ahs.AHSUtil;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.lock.ZdLockService;
import com.welvatro.hm_ahs.adapter.MainPageListAdapter;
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
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 应用主界面
 */
public class MainActivity extends AHSActivity {

    /**
     * Name passed to MobclickAgent onPageStart in onResume and onPageEnd in onPause, so the two
     * calls always use the same page name.
     */
    private final String pageName = "Main Page";
    private RefreshLoadmoreLayout v_refresh; //刷新控件
    private XtomListView listview; //显示列表
    private MainPageListAdapter adapter;//列表适配器
    private Button btn_signin;//签到按钮
    private PushReceiver pushReceiver;
    private TextView tv_corn;
    private TextView tv_corn_ngc;
    /**
     * Overlay view that covers the screen until tapped, shown once per app version; see
     * dealMengban.
     */
    private View mengban;
    /**
     * Created in onCreate and asked to check in every onResume, so it must exist before the first
     * resume.
     */
    private AHSUpGrade upGrade;//版本更新
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. listview is assigned only in findView and is
        // used a few lines below, so the views must already be looked up once super.onCreate
        // returns.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        startPush();
        upGrade = new AHSUpGrade(mContext);
        Intent it = new Intent(this, ZdLockService.class);
        // An empty token is sent when nobody is logged in, so the service always gets the extra.
        it.putExtra("token",getCurrentUser() == null ? "" : getCurrentUser().getToken());
        startService(it);
        log_i("启动锁屏服务");
        // The adapter is attached before the requests are sent, so the success callbacks always
        // have an adapter to fill.
        adapter = new MainPageListAdapter(mContext);
        listview.setAdapter(adapter);
        // Both flags isImgsDone and isListDone start false here, so the pairing in
        // callAfterDataBack works for this first load as well.
        getImageList();
        getList();
    }

    @Override
    protected void onPause() {
        // Page end is reported before super.onPause, mirroring onResume, where page start comes
        // after super.onResume.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        upGrade.check(); //检测版本
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(mContext);
        // The score is re-read on every resume so the balance reflects changes made on other
        // screens, such as spending in the store; with no user it shows "0".
        if (getCurrentUser() != null) {
            tv_corn.setText(getCurrentUser().getScore());
        } else {
            tv_corn.setText("0");
        }

    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        // Only unregisters if startPush registered a receiver, which happens only for a logged-in
        // user.
        unregisterPushReceiver();
        // Drops the pending carousel message; otherwise the handler keeps reposting every 3000 ms
        // while holding the ViewPager after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private long lastBackTime;

    @Override
    protected boolean onKeyBack() {
        boolean flag;
        // lastBackTime starts at 0, so the first Back press always shows the hint and consumes the
        // event. A second press within 2000 ms goes to the default handling.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            showShortToast(R.string.exithint);
            lastBackTime = System.currentTimeMillis();
            flag = true;
        } else {
            flag = super.onKeyBack();
        }
        return flag;
    }

    /**
     * These three flags are reset together in onStartRefresh and pair the two refresh requests in
     * callAfterDataBack.
     */
    private boolean isListDone;//列表数据是否已获取
    private boolean isImgsDone;//图片列表数据是否已获取
    private boolean isFailed;//刷新数据是否获取失败

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation infor = (AHSHttpInformation) netTask.getHttpInformation();

        switch (infor) {
            case DAILY_SIGN_ADD://签到
                // Opened only for sign-in and closed in callAfterDataBack, which runs after the
                // success or failure callbacks.
                showProgressDialog("");
                break;
            default:
                break;
        }

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation infor = (AHSHttpInformation) netTask.getHttpInformation();

        switch (infor) {
            case DAILY_SIGN_ADD://签到
                cancelProgressDialog();
                break;
            case INDEX_NEWS_LIST://数据列表
                isListDone = true;
                // Refresh finishes only after both requests have answered. This case sets
                // isListDone and waits for isImgsDone, and INDEX_LIST does the reverse. isFailed
                // is shared, so one failure marks the whole refresh as failed. On the first load
                // from onCreate, isRefreshing is false and nothing is reported.
                if (isImgsDone) {
                    if (v_refresh.isRefreshing()) { //通知刷新控件当前操作的执行结果
                        if (isFailed) {
                            v_refresh.refreshFailed();
                        } else {
                            v_refresh.refreshSuccess();
                        }
                    }
                }
                break;
            case INDEX_LIST://图片列表
                isImgsDone = true;
                if (isListDone) {
                    if (v_refresh.isRefreshing()) {
                        if (isFailed) {
                            v_refresh.refreshFailed();
                        } else {
                            v_refresh.refreshSuccess();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation infor = (AHSHttpInformation) netTask.getHttpInformation();

        switch (infor) {
            case DAILY_SIGN_ADD://签到
                // The items are the "score" strings produced by the parser in signin; a missing
                // score becomes "0", so an empty list means the server sent no items at all.
                HemaArrayResult<String> signinResult = (HemaArrayResult<String>) baseResult;
                if (signinResult.getObjects() != null && !signinResult.getObjects().isEmpty()) {
                    showSigninSuccessDlg(signinResult.getObjects().get(0));
                    User u = getCurrentUser();
                    // The earned points are added to the stored score as doubles, and the sum is
                    // turned back into text through Double's string form; for example, 12 + 5
                    // gives "17.0", which then goes through AHSUtil.endZeroRemove. A non-numeric
                    // score would throw NumberFormatException here.
                    u.setScore(AHSUtil.endZeroRemove((Double.parseDouble(u.getScore()) + Double.parseDouble(signinResult.getObjects().get(0))) + ""));
                    setUser(u);
                    tv_corn.setText(u.getScore());
                    // Saves the same date-plus-username marker that setListener compares on start,
                    // so the button stays disabled for the rest of the day for this user only.
                    XtomSharedPreferencesUtil.save(mContext, "sign", XtomTimeUtil.getCurrentTime("yyyy-MM-dd") + getCurrentUser().getUsername());
                    adapter.notifyDataSetChanged();
                    btn_signin.setText("已签到");
                    btn_signin.setClickable(false);
                }
                break;
            case INDEX_NEWS_LIST://数据列表
                HemaArrayResult<MainPageListInfo> listResult = (HemaArrayResult<MainPageListInfo>) baseResult;
                // listData is created on the first reply. When page is 0, the old items are
                // cleared before the new ones are added, so each such reply replaces the list
                // instead of appending to it.
                if (this.listData == null) {
                    this.listData = new ArrayList<MainPageListInfo>();
                } else if (page == 0 && !this.listData.isEmpty()) {
                    this.listData.clear();
                }
                if (listResult.getObjects() != null) {
                    this.listData.addAll(listResult.getObjects());
                } else {
                    // A reply with no objects turns load-more off.
                    v_refresh.setLoadmoreable(false);
                }
                adapter.setListData(listData);
                adapter.notifyDataSetChanged();
                break;
            case INDEX_LIST://图片列表

                HemaPageArrayResult<MainPageListInfo> imageResult = (HemaPageArrayResult<MainPageListInfo>) baseResult;
                // Carousel items are stored separately from listData and handed to the adapter on
                // their own.
                adapter.setImageList(imageResult.getObjects());
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    private Dialog dialog;

    /**
     * 显示签到成功提示
     *
     * @param jifen 获得的积分
     */
    private void showSigninSuccessDlg(String jifen) {
        // A single dialog is inflated once and reused; each call only updates the points text.
        if (dialog == null) {
            dialog = new Dialog(mContext,
                    R.style.dialog);
            dialog.setContentView(R.layout.dialog_signin);
        }

        TextView tv_jifen = (TextView) dialog
                .findViewById(R.id.tv_jifen);
        tv_jifen.setText(jifen);
        dialog.show();

        // The dismissal is posted on the dialog's own TextView and checks isShowing first, so a
        // dialog already closed by the user is left alone.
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
        AHSHttpInformation infor = (AHSHttpInformation) netTask.getHttpInformation();

        switch (infor) {
            case DAILY_SIGN_ADD://签到
                showShortToast(baseResult.getMsg());
                // With error code 109 the failure is handled like a completed sign-in: the same
                // preference marker is saved and the button is disabled, after the server message
                // has been shown.
                if(baseResult.getError_code()==109){
                    XtomSharedPreferencesUtil.save(mContext,"sign",XtomTimeUtil.getCurrentTime("yyyy-MM-dd") + getCurrentUser().getUsername());
                    btn_signin.setText("已签到");
                    btn_signin.setClickable(false);
                }
                break;
            case INDEX_NEWS_LIST://数据列表
            case INDEX_LIST://列表
                // Both list requests share one failure flag, so either failing makes the whole
                // refresh report failure in callAfterDataBack.
                isFailed = true;
                break;
            default:
                break;
        }

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        AHSHttpInformation infor = (AHSHttpInformation) netTask.getHttpInformation();

        switch (infor) {
            case DAILY_SIGN_ADD://签到
                // Only sign-in failures are shown to the user, with the task id added for request
                // and data errors. Any other failedType is ignored.
                switch (failedType) {
                    case -2://请求异常
                        showShortToast("请求异常:" + netTask.getId());
                        break;
                    case -3://数据异常
                        showShortToast("数据异常:" + netTask.getId());
                        break;
                    case -4://无网络
                        showShortToast(R.string.nonetwork);
                        break;
                    default:
                        break;
                }
                break;
            case INDEX_NEWS_LIST://列表
            case INDEX_LIST://列表
                // Network-level failures of the list requests are counted the same way as server
                // failures.
                isFailed = true;
                break;
            default:
                break;
        }

    }

    /**
     * 获取控件
     */
    @Override
    protected void findView() {
        mengban = findViewById(R.id.mengban);
        btn_signin = (Button) findViewById(R.id.btn_signin);
        v_refresh = (RefreshLoadmoreLayout) findViewById(R.id.v_refresh);
        listview = (XtomListView) findViewById(R.id.listview);
        tv_corn = (TextView) findViewById(R.id.tv_corn);
        tv_corn_ngc = (TextView) findViewById(R.id.tv_corn_ngc);
        // Runs after the overlay view is found, since dealMengban sets its visibility and
        // listener.
        dealMengban();
    }

    /**
     * 处理蒙版
     */
    private void dealMengban() {
        String version = HemaUtil.getAppVersion(mContext);
        // The key includes the app version, so after an upgrade the stored "1" no longer matches
        // and the overlay shows again. For example, version "1.2" uses the key "mengban1.2".
        final String key = "mengban" + version;
        String mengban = XtomSharedPreferencesUtil.get(mContext, key);
        if ("1".equals(mengban)) {
            this.mengban.setVisibility(View.GONE);
        } else {
            this.mengban.setVisibility(View.VISIBLE);
            this.mengban.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.this.mengban.setVisibility(View.GONE);
                    // The flag is saved only when the user taps the overlay, so leaving the screen
                    // without tapping shows it again next time.
                    XtomSharedPreferencesUtil.save(mContext, key, "1");
                }
            });
        }
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        String sign = XtomSharedPreferencesUtil.get(mContext, "sign");
        // The button is disabled only when the stored marker equals today's date plus the current
        // username. If another user signed in today, or nobody is logged in, the button stays
        // active, and signin asks for login when there is no user.
        if (getCurrentUser() != null && !isNull(sign) && sign.equals(XtomTimeUtil.getCurrentTime("yyyy-MM-dd") + getCurrentUser().getUsername())) {
            btn_signin.setText("已签到");
            btn_signin.setClickable(false);
        } else {
            btn_signin.setText("签到");
            btn_signin.setClickable(true);
            btn_signin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signin();//签到
                }
            });
        }
        v_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // A pull-to-refresh resets the page and all three flags before re-requesting both
                // lists, so callAfterDataBack waits for both fresh replies.
                page = 0;
                isFailed = false;
                isListDone = false;
                isImgsDone = false;
                getImageList();//进行图片刷新
                getList();//进行列表刷新
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // Load-more requests only the list and leaves the refresh flags as they are.
                page = 0;
                getList();//进行加载
            }

        });
        // Load-more starts disabled.
        v_refresh.setLoadmoreable(false);
        if (getCurrentUser() != null)
            tv_corn.setText(getCurrentUser().getScore());

        tv_corn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the coin store needs a logged-in user; otherwise the login prompt is
                // shown.
                if (getCurrentUser() == null)
                    showLoginDialog();
                else
                    startActivity(new Intent(mContext,
                            JifenStoreActivity.class));
            }
        });
        tv_corn_ngc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CornNGCActivity.class));
            }
        });

    }

    private void startPush() {
        // Push is set up only for a logged-in user. saveDevice reads the user's token, so it needs
        // this check.
        User user = getApplicationContext().getCurrentUser();
        if (user == null) {
            log_i("未登录，无需启动推动服务");
        } else {
            // If push is not yet bound, the device id arrives later through the
            // "com.welvatro.push.userId" broadcast. If it is bound, the stored uid is saved at
            // once.
            if (!PushUtils.hasBind(getApplicationContext())) {
                PushManager.startWork(
                        getApplicationContext(),
                        0,
                        PushUtils.getMetaValue(this, "api_key"));
            } else {
                String userid = PushUtils.getuid(getApplicationContext());
                saveDevice(userid);
            }
            // The receiver is registered in both branches, so later device-id and message
            // broadcasts are still handled when push was already bound.
            registerPushReceiver();
        }
    }

    /**
     * 注册推送消息接收器
     */
    private void registerPushReceiver() {
        // Registers at most once, since the receiver is kept in a field and reused on later calls.
        if (pushReceiver == null) {
            pushReceiver = new PushReceiver();
            // Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach
            // the receiver.
            IntentFilter mFilter = new IntentFilter("com.welvatro.push.userId");
            mFilter.addAction("com.welvatro.push.msg");
            LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, mFilter);
        }
    }

    /**
     * 反注册推送消息接收器
     */
    private void unregisterPushReceiver() {
        if (pushReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        }
    }

    private class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleEvent(intent);
        }

        private void handleEvent(Intent intent) {
            String action = intent.getAction();
            // The "userId" action carries the push device id, which is stored on the server
            // through saveDevice. The "msg" action only logs the unread flag PushUtils keeps under
            // "2".
            if ("com.welvatro.push.userId".equals(action)) {
                String userid = intent.getStringExtra("userId");
                MainActivity.this.saveDevice(userid);
            } else if ("com.welvatro.push.msg".equals(action)) {
                boolean unread = PushUtils.getmsgreadflag(MainActivity.this.getApplicationContext(), "2");
                if (unread) {
                    log_i("有未读推送");
                } else {
                    log_i("无未读推送");
                }
            }
        }

    }

    /**
     * Sends the user token, the device id, the fixed value "2" and the manifest "api_key" to the
     * server. The current user must be non-null, which holds because the only callers run after
     * startPush found a user.
     */
    public void saveDevice(String deviceid) {
        User user = getApplicationContext().getCurrentUser();
        getNetWorker().deviceSave(user.getToken(), deviceid, "2",
                PushUtils.getMetaValue(this, "api_key"));
    }

    /**
     * 初始化ViewPager控件
     *
     * @param rg       RadioGroup
     * @param vp       ViewPager
     * @param infoList 数据
     */
    public void initViewPager(RadioGroup rg, ViewPager vp, List<MainPageListInfo> infoList) {
        // With no items the carousel is left as it was, including any auto-scroll already running.
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        rg.removeAllViews();
        //布局参数
        float density = getResources().getDisplayMetrics().density;//密度
        // The indicators are 10 dp square with 5 dp above and below and 2.5 dp on each side. For
        // example, at density 2.0 the size is 20 px, m is 10, and the margins are 5, 10, 5 and 10
        // px.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (10 * density), (int) (10 * density));
        int m = (int) (5 * density);
        params.setMargins(m / 2, m, m / 2, m);
        //生成数个RadioButton
        for (int i = 0; i < infoList.size(); i++) {
            RadioButton rbtn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.layout_rbtn, null);
            rg.addView(rbtn, params);
        }
        // The first indicator starts checked. The loop above always adds at least one, because
        // empty input returned early.
        if (rg.getChildAt(0) != null) {
            ((RadioButton) rg.getChildAt(0)).setChecked(true);
        }
        vp.setAdapter(new MainPagerViewPagerAdapter(mContext, infoList));
        // The pager starts far from position 0 at infoList.size() * 200, a multiple of the item
        // count. For example, 3 items start at item 600.
        vp.setCurrentItem(infoList.size() * 200);
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = vp;
        // Clearing pending messages before posting keeps only one auto-scroll loop alive, even
        // when this method runs again after a refresh.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(msg, 3000);
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * activity, the main thread, and the ViewPager can be changed from handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ViewPager vp = (ViewPager) msg.obj;
                    // Each message moves the pager one page forward, wraps to 0 at the last
                    // adapter position and then reposts itself after 3000 ms. If the pager or its
                    // adapter is missing or empty, nothing is reposted and the loop ends.
                    if (vp != null && vp.getAdapter() != null && vp.getAdapter().getCount() > 0) {
                        if (vp.getCurrentItem() == (vp.getAdapter().getCount() - 1)) {
                            vp.setCurrentItem(0);
                        } else {
                            vp.setCurrentItem(vp.getCurrentItem() + 1);
                        }
                        // The message just handled is not reused; a new one is obtained, and
                        // pending ones are cleared so only this single message stays queued.
                        msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = vp;
                        handler.removeCallbacksAndMessages(null);
                        handler.sendMessageDelayed(msg, 3000);
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 签到
     */
    private void signin() {
        // Without a user only the login prompt is shown, and no request is sent.
        if (getCurrentUser() == null) {
            showLoginDialog();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", getCurrentUser().getToken());
            getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.DAILY_SIGN_ADD, params) {
                @Override
                public Object parse(JSONObject jsonObject) throws DataParseException {
                    return new HemaArrayResult<String>(jsonObject) {
                        @Override
                        public String parse(JSONObject jsonObject) throws DataParseException {
                            // Each array item becomes its "score" string, or "0" when the key is
                            // absent. A JSONException is rethrown as DataParseException.
                            try {
                                if (jsonObject.has("score")) {
                                    return jsonObject.getString("score");
                                }
                            } catch (JSONException e) {
                                throw new DataParseException(e);
                            }
                            return "0";
                        }
                    };
                }
            });
        }
    }

    private int page;
    private List<MainPageListInfo> listData;

    /**
     * 获取列表
     */
    private void getList() {
        // Sent with no parameters, so page is never sent to the server.
        HashMap<String, String> params = new HashMap<>();

        getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.INDEX_NEWS_LIST, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaArrayResult<MainPageListInfo>(jsonObject) {
                    @Override
                    public MainPageListInfo parse(JSONObject jsonObject) throws DataParseException {
                        return new MainPageListInfo(jsonObject);
                    }
                };
            }
        });
    }

    /**
     * 获取图片列表
     */
    private void getImageList() {
        HashMap<String, String> params = new HashMap<>();

        // Parsed as a HemaPageArrayResult, unlike the news list's HemaArrayResult;
        // callBackForServerSuccess casts each result to the matching type.
        getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.INDEX_LIST, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaPageArrayResult<MainPageListInfo>(jsonObject) {
                    @Override
                    public MainPageListInfo parse(JSONObject jsonObject) throws DataParseException {
                        return new MainPageListInfo(jsonObject);
                    }
                };
            }
        });
    }

    /**
     * 点击推广列表项的响应方法
     */
    public void itemEvent(MainPageListInfo info) {
        // Items without an id are ignored. The key_type string picks the target screen: "1" opens
        // news details, "3" an exchange screen and "2" promotion details. Any other value does
        // nothing.
        if (info == null || isNull(info.getId())) { //如果参数不正确
            return;
        }
        if ("1".equals(info.getKey_type())) { //消息详情
            // News with a non-empty link opens in the web view activity with id and url; otherwise
            // only the id is passed to the native detail screen.
            if (info.getLink_url() != null && !info.getLink_url().isEmpty()) {
                startActivity(new Intent(mContext, NewsDetailWebViewActivity.class).putExtra("id", info.getId()).putExtra("url", info.getLink_url()));
            } else {
                startActivity(new Intent(mContext, NewsDetailActivity.class).putExtra("id", info.getId()));
            }
        } else if ("3".equals(info.getKey_type())) { //兑换界面
            // Exchange and promotion items need a logged-in user; without one the login prompt is
            // shown and nothing is opened.
            if (getCurrentUser() == null) {
                showLoginDialog();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("id", info.getId()).putExtra("name", info.getTitle());
            // Model "1" or "4" opens the withdraw order screen and "2" the charge screen. Any
            // other model, including null, falls through to the general exchange screen.
            if ("1".equals(info.getModel()) || "4".equals(info.getModel())) {
                intent.setClass(mContext, OrderWithdrawActivity.class);
            } else if ("2".equals(info.getModel())) {
                intent.setClass(mContext, OrderChargeActivity.class);
            } else {
                intent.setClass(mContext, OrderExchangeActivity.class);
            }
            startActivity(intent);
        } else if ("2".equals(info.getKey_type())) { //推广详情
            if (getCurrentUser() == null) {
                showLoginDialog();
                return;
            }
            // Model "1" opens the scan screen with the item's image URL. Every other model builds
            // an AdRecommend from the item's fields plus a fixed "0" argument.
            if ("1".equals(info.getModel())) { //扫码推广
                startActivity(new Intent(mContext, AdScanActivity.class).putExtra("id", info.getId()).putExtra("url", info.getImgurl()));
            } else { //其他推广
                startActivity(new Intent(mContext, AdRecommendFromMainActivity.class).putExtra("ad",
                        new AdRecommend(info.getId(), info.getImgurl(),
                                info.getLink_url(), info.getModel(), "0", info.getShare())));
            }

        }
    }

    /**
     * 点击轮播图片项的响应方法
     */
    public void pageItemEvent(MainPageListInfo info) {
        // Unlike itemEvent, news opens by getKey_id, and exchange and promotion items open without
        // a login check. info must not be null.
        if ("1".equals(info.getKey_type())) { //消息详情
            if (info.getLink_url() != null && !info.getLink_url().isEmpty()) {
                startActivity(new Intent(mContext, NewsDetailWebViewActivity.class).putExtra("id", info.getKey_id()).putExtra("url", info.getLink_url()));
            } else {
                startActivity(new Intent(mContext, NewsDetailActivity.class).putExtra("id", info.getKey_id()));
            }
        } else if ("3".equals(info.getKey_type())) { //兑换界面
            // Same model-to-screen mapping as in itemEvent, using the item's id and title as
            // extras.
            Intent intent = new Intent();
            intent.putExtra("id", info.getId()).putExtra("name", info.getTitle());
            if ("1".equals(info.getModel()) || "4".equals(info.getModel())) {
                intent.setClass(mContext, OrderWithdrawActivity.class);
            } else if ("2".equals(info.getModel())) {
                intent.setClass(mContext, OrderChargeActivity.class);
            } else {
                intent.setClass(mContext, OrderExchangeActivity.class);
            }
            startActivity(intent);
        } else if ("2".equals(info.getKey_type())) { //推广详情
            if ("1".equals(info.getModel())) { //扫码推广
                startActivity(new Intent(mContext, AdScanActivity.class).putExtra("id", info.getId()).putExtra("url", info.getImgurl()));
            } else { //其他推广
                startActivity(new Intent(mContext, AdRecommendFromMainActivity.class).putExtra("ad",
                        new AdRecommend(info.getId(), info.getImgurl(),
                                info.getLink_url(), info.getModel(), "0", info.getShare())));
            }
        }
    }

    private HemaButtonDialog loginDialog;

    /**
     * The dialog is built once with its texts and listener, then reused. Both buttons cancel it,
     * and the right one also opens the login screen.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new HemaButtonDialog(mContext);
            loginDialog.setText("此操作需要登录才能进行");
            loginDialog.setLeftButtonText("随便看看");
            loginDialog.setRightButtonText("现在登录");
            loginDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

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
