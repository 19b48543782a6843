/*
 * Shows the signed-in user's score records as a paged list, filtered by a record type picked from
 * a popup menu. getScoreList sends a SCORE_LIST request built from the shared fields type and
 * page. The network callbacks then fill or extend scoreList, refresh the adapter and close the
 * refresh layout's pull or load-more state. Refresh and filter choices reset page to 0, and
 * load-more raises it first. A failed or empty load-more lowers it again, so page always names the
 * last page actually shown.
 */
package com.welvatro.hm_ahs.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.ScoreListAdapter;
import com.welvatro.hm_ahs.model.ScoreListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 积分记录界面
 */
public class JifenRecordActivity extends AHSActivity {
    /**
     * Screen density, used to turn dp values into pixels for the popup's size and offset; it is
     * read only when the popup is first opened, after onCreate has set it.
     */
    private float density;
    private TextView title;
    private Button title_left;

    private ImageButton title_right;
    private XtomListView listview;
    private RefreshLoadmoreLayout layout_refresh;
    /**
     * Created on the first successful reply and then given to the adapter, so it is only cleared
     * or extended in place and notifyDataSetChanged can show the change.
     */
    private List<ScoreListInfo> scoreList;

    private ScoreListAdapter adapter;
    private String type = "0";// 0.全部 1.收取 2.兑换 3.赠送
    /**
     * Zero-based page sent with each request; it is set before getScoreList is called because that
     * method reads it when building the parameters.
     */
    private int page;
    /**
     * Built on the first tap of the title-bar button and reused for every later tap, so its option
     * listeners are attached only once.
     */
    private PopupWindow pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jifenrecord);
        super.onCreate(savedInstanceState);
        // The first request uses the field defaults, all types ("0") and page 0.
        getScoreList();
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SCORE_LIST:
                // The dialog is shown only when neither a pull-to-refresh nor a load-more is
                // running, for example the first load or a filter choice, because the layout shows
                // its own indicator for those gestures.
                if (!layout_refresh.isLoading()) {
                    if (!layout_refresh.isRefreshing()) {
                        showProgressDialog("正在获取金币列表...");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SCORE_LIST:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SCORE_LIST:
                // A page-0 reply replaces the list and later pages append; for example after
                // loading pages 0 to 2, a refresh sets page to 0 and the old rows are cleared
                // before the new ones are added.
                if (scoreList == null) {
                    scoreList = new ArrayList<ScoreListInfo>();
                } else if (page == 0) {
                    scoreList.clear();
                }
                HemaPageArrayResult<ScoreListInfo> rlt = (HemaPageArrayResult<ScoreListInfo>) baseResult;
                // An empty page during load-more means the end was reached; page is stepped back,
                // say from 3 to 2, so the next load-more asks for page 3 again.
                if ((rlt.getObjects() == null || rlt.getObjects().isEmpty())
                        && layout_refresh.isLoading()) {
                    showShortToast(R.string.nomore);
                    layout_refresh.loadmoreFailed();
                    page--;
                }
                scoreList.addAll(rlt.getObjects());
                // The adapter is created once around the same list object; later replies only
                // notify it.
                if (adapter == null) {
                    adapter = new ScoreListAdapter(mContext, scoreList);
                    listview.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Both gesture states are checked because the reply may come from either a refresh
                // or a load-more, and only the active one is closed.
                if (layout_refresh.isRefreshing()) {
                    layout_refresh.refreshSuccess();
                }
                if (layout_refresh.isLoading()) {
                    layout_refresh.loadmoreSuccess();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SCORE_LIST:
                // The server's own message is shown; the list keeps its current rows.
                showShortToast(baseResult.getMsg());
                if (layout_refresh.isRefreshing()) {
                    layout_refresh.refreshFailed();
                }
                // Undo the increment made in onStartLoadmore so page still points to the last page
                // that loaded.
                if (layout_refresh.isLoading()) {
                    layout_refresh.loadmoreFailed();
                    page--;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // The base class handles the generic failure first; here only the layout state and page
        // counter are restored, as for a server failure.
        super.callBackForGetDataFailed(netTask, failedType);
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SCORE_LIST:
                if (layout_refresh.isRefreshing()) {
                    layout_refresh.refreshFailed();
                }
                if (layout_refresh.isLoading()) {
                    layout_refresh.loadmoreFailed();
                    page--;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.text_title);
        title_left = (Button) findViewById(R.id.btn_title_left);
        title_right = (ImageButton) findViewById(R.id.imgbtn_title_right);
        listview = (XtomListView) findViewById(R.id.listview);
        layout_refresh = (RefreshLoadmoreLayout) findViewById(R.id.layout_refresh);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        title.setText(R.string.record);
        title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The text button in the title bar is hidden and the image button is used instead as the
        // trigger for the filter menu.
        findViewById(R.id.button_title_right).setVisibility(View.GONE);
        title_right.setVisibility(View.VISIBLE);
        title_right.setImageResource(R.drawable.img_btn_popup);
        title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 气泡菜单
                if (pw == null) {
                    View menu = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_jifenrecord_popup, null);
                    // The size is given in dp and scaled to pixels; at density 2 the popup is 250
                    // by 400 pixels.
                    pw = new PopupWindow(menu, (int) (125 * density),
                            (int) (200 * density));
                    // A background drawable together with outside-touchable and focusable lets the
                    // popup close when the user touches outside it or presses back.
                    pw.setBackgroundDrawable(new BitmapDrawable());
                    pw.setOutsideTouchable(true);
                    pw.setFocusable(true);

                    // 全部
                    menu.findViewById(R.id.btn_all).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // Each option sets the filter and resets page to 0, so the
                                    // reply replaces the list instead of being appended to rows of
                                    // another type.
                                    type = "0";
                                    page = 0;
                                    getScoreList();
                                    pw.dismiss();
                                }
                            });

                    // 收取
                    menu.findViewById(R.id.btn_get).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    type = "1";
                                    page = 0;
                                    getScoreList();
                                    pw.dismiss();
                                }
                            });

                    // 兑换
                    menu.findViewById(R.id.btn_exchange).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    type = "2";
                                    page = 0;
                                    getScoreList();
                                    pw.dismiss();
                                }
                            });

                    // 赠送
                    menu.findViewById(R.id.btn_give).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    type = "3";
                                    page = 0;
                                    getScoreList();
                                    pw.dismiss();
                                }
                            });

                }
                // Drops the menu below the button, shifted 70dp to the left and 10dp up (-140 and
                // -20 pixels at density 2).
                pw.showAsDropDown(view, (int) (-70 * density), (int) (-10 * density));
            }
        });

        layout_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout view) {
                // A refresh always starts again from the first page with the current filter.
                page = 0;
                getScoreList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout view) {
                // The page is raised before the request is sent; the failure callbacks lower it
                // again if nothing arrives.
                page++;
                getScoreList();
            }
        });
    }

    /**
     * 获取积分记录列表
     */
    private void getScoreList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // All parameters are strings; page is converted by string concatenation, for example 2
        // becomes "2".
        params.put("token", getCurrentUser().getToken());
        params.put("key_type", type);
        params.put("page", page + "");
        getNetWorker().executeTask(new AHSNetTask(
                AHSHttpInformation.SCORE_LIST, params) {
            @Override
            public Object parse(JSONObject json) throws DataParseException {
                // The reply is parsed into a paged result whose items are each built as a
                // ScoreListInfo; callBackForServerSuccess casts the result back to this type.
                return new HemaPageArrayResult<ScoreListInfo>(json) {

                    @Override
                    public ScoreListInfo parse(JSONObject json)
                            throws DataParseException {
                        return new ScoreListInfo(json);
                    }
                };
            }
        });
    }
}
