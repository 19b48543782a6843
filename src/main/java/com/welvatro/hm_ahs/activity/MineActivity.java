/*
 * Drives the signed-in user's account screen: it shows profile details, routes taps on each menu
 * row to other screens, and runs three server requests, which are a profile refresh, logout and a
 * version check. Each resume either shows a login button or refreshes the profile through getData,
 * whose response passes through callBackForServerSuccess into setData. Network callbacks are
 * dispatched by the request's AHSHttpInformation value, so one activity handles several request
 * types. The version check stores its result in sysInitInfo, which the upgrade dialog later reads
 * when the user confirms. The login dialog and the update dialog are each built on first use and
 * reused after that.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSUpGrade;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.SysInitInfo;
import com.welvatro.hm_ahs.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class MineActivity extends AHSActivity implements View.OnClickListener {
    /**
     * Page label passed to both the start and end analytics calls, so the two calls match for this
     * screen.
     */
    private final String pagename = "mine page";
    private TextView title;
    private Button title_left;
    private Button title_right;

    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_tel;
    private TextView tv_corn;
    private LinearLayout layout_record;
    private LinearLayout layout_notice;
    private LinearLayout layout_shippingaddr;
    private LinearLayout layout_account;
    private LinearLayout layout_order;
    private LinearLayout layout_passwordset;
    private LinearLayout layout_advice;
    private LinearLayout layout_clearcache;
    private LinearLayout layout_aboutus;
    private LinearLayout layout_update;
    private CheckBox cb_lock;
    private Button btn_logoff;
    private RelativeLayout layout_mineinfo;
    private LinearLayout layout_collect;
    /**
     * Held as a plain View, not a layout subclass, because it only needs a click listener.
     */
    private View layout_liulianghui;// 流量会
    private Button btn_login;

    /**
     * 版本返回的信息
     */
    private SysInitInfo sysInitInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups the superclass makes in
        // onCreate find views that are already inflated.
        setContentView(R.layout.activity_mine);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(pagename);
        super.onResume();
        // Checked on every resume rather than once, so the screen updates after the user logs in
        // or out on another page.
        if (getCurrentUser() == null) {
            // With no user, the score shows "0" and the profile block is hidden in favour of the
            // login button.
            tv_corn.setText("0");
            btn_login.setVisibility(View.VISIBLE);
            layout_mineinfo.setVisibility(View.GONE);
        } else {
            btn_login.setVisibility(View.GONE);
            layout_mineinfo.setVisibility(View.VISIBLE);
            // Fetches a fresh copy of the user from the server; setData only refreshes the fields
            // once the CLIENT_GET response arrives.
            getData();
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(pagename);
        super.onPause();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        // Only the version check shows a blocking progress dialog; profile refresh and logout run
        // without one.
        switch (information) {
            case INIT:
                showProgressDialog("");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case INIT:
                // Closes the dialog opened in callBeforeDataBack for the same request type, so the
                // two switches must list the same cases.
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case INIT:// 检查更新
                if (baseResult.isSuccess()) {
                    @SuppressWarnings("unchecked")
                    HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
                    // Keeps the first returned record, both for the version comparison here and
                    // for the later upgrade in showUpdateDialog.
                    sysInitInfo = sResult.getObjects().get(0);
                    String sysVersion = sysInitInfo.getSys_last_version();
                    String version = HemaUtil.getAppVersion(mContext);
                    // The installed app version and the server's latest version are compared by
                    // HemaUtil.isNeedUpDate; only when it reports an update is the upgrade prompt
                    // shown, otherwise both versions are shown in a message.
                    if (HemaUtil.isNeedUpDate(version, sysVersion)) {
                        showUpdateDialog();
                    } else {
                        String message = "当前客户端版本是" + version + ",服务器最新版本是" + sysVersion + ",已经是最新版本了哦！";
                        showTextDialog(message);
                    }
                } else {
                    showTextDialog(baseResult.getMsg());
                }
                break;
            case CLIENT_LOGINOUT:
                if (baseResult.isSuccess()) {
                    showTextDialog(R.string.logoutsuccess);
                    // Clears the stored user before opening the login screen, and finish() removes
                    // this page so Back cannot return to a logged-out copy of it.
                    setUser(null);
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                } else {
                    showTextDialog(baseResult.getMsg());
                }
                break;
            case CLIENT_GET:
                // A null or empty result list is ignored, so the old user data stays on screen.
                HemaArrayResult<User> rlt = (HemaArrayResult<User>) baseResult;
                if (rlt != null && rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
                    // Replaces the stored user with the server copy, then redraws from it in
                    // setData.
                    setUser(rlt.getObjects().get(0));
                    setData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        // The three request types share one handler that shows the server's error message.
        switch (information) {
            case CLIENT_GET:
            case CLIENT_LOGINOUT:
            case INIT:// 检查更新
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        // No request type is listed here, so transport failures show nothing from this screen.
        switch (information) {
        }

    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.text_title);
        title_left = (Button) findViewById(R.id.btn_title_left);
        // Each cast must match the view type declared in activity_mine, or the lookup throws
        // ClassCastException.
        title_right = (Button) findViewById(R.id.button_title_right);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_corn = (TextView) findViewById(R.id.tv_corn);

        layout_aboutus = (LinearLayout) findViewById(R.id.layout_aboutus);
        layout_account = (LinearLayout) findViewById(R.id.layout_account);
        layout_advice = (LinearLayout) findViewById(R.id.layout_advice);
        layout_clearcache = (LinearLayout) findViewById(R.id.layout_clearcache);
        layout_notice = (LinearLayout) findViewById(R.id.layout_notice);
        layout_order = (LinearLayout) findViewById(R.id.layout_order);
        layout_passwordset = (LinearLayout) findViewById(R.id.layout_passwordset);
        layout_record = (LinearLayout) findViewById(R.id.layout_record);
        layout_collect = (LinearLayout) findViewById(R.id.layout_collect);
        layout_shippingaddr = (LinearLayout) findViewById(R.id.layout_shippingaddr);
        layout_update = (LinearLayout) findViewById(R.id.layout_update);

        cb_lock = (CheckBox) findViewById(R.id.cb_lock);
        btn_logoff = (Button) findViewById(R.id.btn_logoff);
        layout_mineinfo = (RelativeLayout) findViewById(R.id.layout_mineinfo);
        layout_liulianghui = findViewById(R.id.layout_liulianghui);
        btn_login = (Button) findViewById(R.id.btn_login);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        title.setText(R.string.mine);

        title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The invite button is shown on this page; it opens contacts for a logged-in user and
        // prompts for login otherwise.
        title_right.setText(R.string.invite);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getCurrentUser() == null) {
                    showLoginDialog();
                } else {
                    startActivity(new Intent(mContext, ContactsActivity.class));
                }
            }
        });

        layout_aboutus.setOnClickListener(this);
        layout_account.setOnClickListener(this);
        layout_advice.setOnClickListener(this);
        layout_clearcache.setOnClickListener(this);
        layout_notice.setOnClickListener(this);
        layout_order.setOnClickListener(this);
        layout_passwordset.setOnClickListener(this);
        layout_record.setOnClickListener(this);
        layout_shippingaddr.setOnClickListener(this);
        layout_update.setOnClickListener(this);
        btn_logoff.setOnClickListener(this);
        layout_mineinfo.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        layout_liulianghui.setOnClickListener(this);
        // Any stored value except "off", including no value at all, leaves the lock checked, so
        // the lock defaults to on.
        if ("off".equals(XtomSharedPreferencesUtil.get(mContext, "lock"))) {
            cb_lock.setChecked(false);
        } else {
            cb_lock.setChecked(true);
        }

        // The listener is attached after setChecked, so setting the starting state does not fire
        // it and write the preference again.
        cb_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    XtomSharedPreferencesUtil.save(mContext, "lock", "on");
                } else {
                    XtomSharedPreferencesUtil.save(mContext, "lock", "off");
                }
            }
        });

        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When no user is logged in, only logoff, clear cache, update check, login and about us
        // get through; for example, tapping the order row while logged out shows the login dialog
        // instead.
        if (getCurrentUser() == null && v.getId() != R.id.btn_logoff && v.getId() != R.id.layout_clearcache
                && v.getId() != R.id.layout_update && v.getId() != R.id.btn_login && v.getId() != R.id.layout_aboutus) {
            showLoginDialog();
        } else {
            switch (v.getId()) {
                case R.id.layout_mineinfo:// 个人信息
                    // Re-checked here because layout_mineinfo is reached only through the
                    // logged-in branch, but getCurrentUser is read again for the extras.
                    if (getCurrentUser() != null)
                        startActivity(new Intent(mContext, MineInfoActivity.class)
                                .putExtra("username", getCurrentUser().getUsername()).putExtra("password", getCurrentUser().getPassword())
                                .putExtra("type", "1"));
                    break;
                case R.id.btn_login:
                    startActivity(new Intent(mContext, LoginActivity.class));
                    break;
                case R.id.layout_liulianghui:
                    startActivity(new Intent(mContext, WebviewActivity.class).putExtra("type", "0"));
                    break;
                case R.id.layout_collect:// 收藏
                    startActivity(new Intent(mContext, CollectActivity.class));
                    break;
                case R.id.layout_record:// 玉米粒记录
                    startActivity(new Intent(mContext, JifenRecordActivity.class));
                    break;
                case R.id.layout_notice:// 通知
                    startActivity(new Intent(mContext, NoticeActivity.class));
                    break;
                case R.id.layout_shippingaddr:// 收货地址
                    startActivity(new Intent(mContext, ShippingAddressSetActivity.class));
                    break;
                case R.id.layout_account:// 提现账号
                    startActivity(new Intent(mContext, WithDrawAccountActivity.class));
                    break;
                case R.id.layout_order:// 兑换订单
                    startActivity(new Intent(mContext, ExchangeOrderActivity.class));
                    break;
                case R.id.layout_passwordset:// 密码设置
                    Intent it = new Intent(mContext, ResetPWActivity.class);
                    startActivity(it);
                    break;
                case R.id.layout_advice:// 意见反馈
                    Intent it2 = new Intent(mContext, AdviceActivity.class);
                    startActivity(it2);
                    break;
                case R.id.layout_clearcache:// 清除缓存
                    // Cache deletion runs on a background thread through ClearTask, so the UI
                    // thread is not blocked.
                    new ClearTask().execute();
                    break;
                case R.id.layout_aboutus:// 关于我们
                    Intent it3 = new Intent(mContext, AboutUsActivity.class);
                    startActivity(it3);
                    break;
                case R.id.layout_update:// 检查升级
                    // Starts the INIT request; its progress dialog, comparison and any error
                    // message come through the callbacks above.
                    getNetWorker().init();
                    break;
                case R.id.btn_logoff:// 注销
                    // A logged-out tap reaches this case through the guard above but sends
                    // nothing, because there is no token to log out with.
                    if (getCurrentUser() != null)
                        getNetWorker().clientLoginout(getCurrentUser().getToken());
                    break;
            }
        }
    }

    /**
     * Created on the first update prompt and reused afterwards, so repeated update checks show the
     * same dialog instance.
     */
    private HemaButtonDialog updateDialog;

    /**
     * 显示版本更新的对话框
     */
    public void showUpdateDialog() {
        // The text, buttons and listener are set up once; later calls only show the dialog again.
        if (updateDialog == null) {
            updateDialog = new HemaButtonDialog(mContext);
            updateDialog.setText("有新的软件版本\n是否升级？");
            updateDialog.setLeftButtonText("取消");
            updateDialog.setRightButtonText("升级");
            updateDialog
                    .setButtonListener(new HemaButtonDialog.OnButtonListener() {
                        // One upgrade helper is created with the listener and reused on each
                        // confirm; it reads sysInitInfo when the button is clicked, so it uses the
                        // most recent INIT result.
                        AHSUpGrade upGrade = new AHSUpGrade(mContext);

                        @Override
                        public void onRightButtonClick(HemaButtonDialog dialog) {
                            dialog.cancel();
                            upGrade.upGrade(sysInitInfo);
                        }

                        @Override
                        public void onLeftButtonClick(HemaButtonDialog dialog) {
                            dialog.cancel();
                        }
                    });
        }
        updateDialog.show();
    }

    /**
     * Fills the profile fields from the stored user; if no user is stored, it prompts for login
     * instead.
     */
    private void setData() {
        if (getCurrentUser() == null) {
            showLoginDialog();
        } else {
            tv_name.setText(getCurrentUser().getNickname());
            tv_tel.setText(getCurrentUser().getUsername());
            tv_corn.setText(getCurrentUser().getScore());
            // Loads the user's avatar into iv_avatar with 10.0F as the corner value.
            loadAvatarCorner(iv_avatar, getCurrentUser().getAvatar(), 10.0F);
        }
    }

    private void getData() {
        // The request needs the current session token and user id, so nothing is sent when no user
        // is stored.
        if (getCurrentUser() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", getCurrentUser().getToken());
            params.put("id", getCurrentUser().getId());
            getNetWorker().executeTask(
                    new AHSNetTask(AHSHttpInformation.CLIENT_GET, params) {
                        @Override
                        public Object parse(JSONObject jsonObject)
                                throws DataParseException {
                            return new HemaArrayResult<User>(jsonObject) {

                                @Override
                                public User parse(JSONObject jsonObject)
                                        throws DataParseException {
                                    // Each parsed User is given the current token, so the
                                    // refreshed user stored by setUser keeps the session token
                                    // used for later requests such as logout.
                                    return new User(getCurrentUser().getToken(), jsonObject);
                                }
                            };
                        }
                    });
        }
    }

    /**
     * Built once when a restricted action is first tapped while logged out, then reused.
     */
    private HemaButtonDialog loginDialog;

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
                            // Opens the login screen without finishing this page, so onResume
                            // re-checks the user when the user comes back.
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

    /**
     * Deletes the image cache in the background; the progress dialog is opened before the work and
     * closed after it, both on the UI thread.
     */
    private class ClearTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Only the image cache is cleared here; saved preferences such as the lock flag are
            // left alone.
            XtomImageCache.getInstance(mContext).deleteCache();
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在清除缓存");
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the progress dialog opened in onPreExecute before showing the completion
            // message.
            cancelProgressDialog();
            showTextDialog("清除完成");
        }
    }

}
