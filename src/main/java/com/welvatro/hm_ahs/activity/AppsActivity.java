/*
 * Shows a paged list of recommended apps inside a pull-to-refresh and load-more layout. Each
 * request goes through getNetWorker().appsList with the page number as text. The result callbacks
 * read that "page" parameter back from the task to tell a refresh (page "0") from a load-more.
 * Successful pages are merged into the shared apps list, which freshData hands to the adapter.
 * currentPage is moved before each request and moved back when a load-more fails.
 */
package com.welvatro.hm_ahs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.AppAdapter;
import com.welvatro.hm_ahs.model.App;
import com.welvatro.hm_ahs.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 应用推荐界面
 */
public class AppsActivity extends AHSActivity {

    private TextView titleText;// 标题行-标题控件
    private ImageButton titleLeft;// 标题行-左边按钮
    private Button titleRight;// 标题行-右边按钮

    private XtomRefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private XtomListView listView;
    private AppAdapter appAdapter;
    /**
     * Owned by this activity and shared with the adapter, so later changes only need
     * notifyDataSetChanged rather than a new adapter.
     */
    private ArrayList<App> apps = new ArrayList<App>();
    /**
     * Index of the last requested page, starting at 0; it is sent as a string, and page "0" means
     * a full reload in the callbacks.
     */
    private Integer currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apps);
        super.onCreate(savedInstanceState);
        getList(currentPage.toString());
    }

    /**
     * 按页获取应用推荐列表
     */
    private void getList(String page) {
        // 未登录时token为空，服务器答102，转到登录页
        User user = getApplicationContext().getCurrentUser();
        // With no logged-in user the request still goes out with an empty token.
        String token = user == null ? "" : user.getToken();
        getNetWorker().appsList(token, page);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case APPS_LIST:
                // Runs for every APPS_LIST response, success or failure, so the spinner is
                // replaced by the list after the first answer.
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case APPS_LIST: {
                // The page is taken from the request itself, not from currentPage, so each
                // response is handled as the page it actually asked for.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<App> aResult = (HemaPageArrayResult<App>) baseResult;
                // This local list shadows the field, which is why the field is written as
                // this.apps below.
                ArrayList<App> apps = aResult.getObjects();
                // A first page replaces everything, so a refresh drops rows from older loads.
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    this.apps.clear();
                    this.apps.addAll(apps);
                    int sysPagesize = getApplicationContext().getSysInitInfo()
                            .getSys_pagesize();
                    // A short first page means nothing follows; for example, with a page size of
                    // 20, 12 results turn load-more off and 20 keep it on.
                    if (apps.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // Later pages are only checked for emptiness, so a short but non-empty page
                    // leaves load-more on until an empty page arrives.
                    if (apps.size() > 0) {
                        this.apps.addAll(apps);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // Runs after both branches so the list reflects the merged rows.
                freshData();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Creates the adapter on the first call and only refreshes it afterwards; both paths set the
     * same empty-list message.
     */
    private void freshData() {
        if (appAdapter == null) {
            appAdapter = new AppAdapter(mContext, apps, listView);
            appAdapter.setEmptyString("没有符合条件的数据");
            listView.setAdapter(appAdapter);
        } else {
            appAdapter.setEmptyString("没有符合条件的数据");
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case APPS_LIST: {
                String page = netTask.getParams().get("page");
                // After a failed first load, freshData still runs so the adapter exists and can
                // show the empty message.
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    // Undoes the increment from onStartLoadmore; for example, 2 becomes 3 for the
                    // request, and a failure sets it back to 2 so the next load-more asks for page
                    // 3 again.
                    currentPage--;
                    layout.loadmoreFailed();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case APPS_LIST: {
                String page = netTask.getParams().get("page");
                // Same handling as a server failure: an empty first page shows the empty message,
                // and a later page keeps the rows already loaded and is asked for again next time.
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    currentPage--;
                    layout.loadmoreFailed();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        titleText.setText("应用推荐");
        // The left title button closes the screen, and the right one is hidden below.
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // Refresh always restarts from page 0, which the success callback treats as a
                // replacement of the list.
                currentPage = 0;
                getList(currentPage.toString());
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The counter is raised before the response arrives; the failure callbacks step it
                // back.
                currentPage++;
                getList(currentPage.toString());
            }
        });
    }

}
