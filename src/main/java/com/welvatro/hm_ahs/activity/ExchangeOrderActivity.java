/*
 * Shows the current user's exchange orders as a paged list that refreshes and loads more, and lets
 * the user delete some of them. Lists come from SOLD_LIST requests and deletions go through
 * SOLD_REMOVE requests. The network callbacks handle the progress dialogs, the refresh and
 * load-more states, and the shared orderList that the adapter displays. Pull-to-refresh resets
 * page to 0 and load-more increments it; a failed or empty load-more decrements it again, so the
 * next attempt asks for the same page. Tapping an order opens a detail screen chosen by its type,
 * and long-pressing a deletable order asks for confirmation first.
 */
package com.welvatro.hm_ahs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.OrderListAdapter;
import com.welvatro.hm_ahs.model.OrderListInfo;
import com.welvatro.hm_ahs.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 兑换订单页面
 */

public class ExchangeOrderActivity extends AHSActivity {
    private OrderListAdapter adapter;
    private Button title_left;
    private Button title_right;
    private TextView title;
    private XtomListView lv_order;// 订单列表
    private RefreshLoadmoreLayout layout_refresh;
    /**
     * Zero-based page index sent with each list request, starting at 0; refresh sets it to 0,
     * load-more increments it, and failures roll it back.
     */
    private int page;
    /**
     * The adapter is built over this same list instance, so the list is changed in place and then
     * the adapter is notified.
     */
    private List<OrderListInfo> orderList = new ArrayList<>();
    /**
     * dlgDelete is created on the first qualifying long press and reused afterwards.
     */
    private Dialog dlgClear, dlgDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchangeorder);
        super.onCreate(savedInstanceState);
        // page is still 0 here, so the first request fetches the first page.
        getOrderList();
        // A "sync" extra of "0" also triggers a client login; its success result replaces the
        // current user in callBackForServerSuccess.
        if (getIntent() != null && "0".equals(getIntent().getStringExtra("sync")))
            getNetWorker().clientLogin();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case SOLD_LIST:
                // The blocking dialog is shown only for the initial load; during pull-to-refresh
                // or load-more the refresh layout shows its own indicator.
                if (!layout_refresh.isLoading() && !layout_refresh.isRefreshing())
                    showProgressDialog("正在加载订单列表");
                break;
            case SOLD_REMOVE:
                showProgressDialog("正在删除订单");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case SOLD_LIST:
            case SOLD_REMOVE:
                // This runs for both list and delete tasks whatever the outcome, so the dialog
                // opened in callBeforeDataBack is always dismissed.
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CLIENT_LOGIN:
                HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
                // Only the first user in the returned array is kept.
                User user = uResult.getObjects().get(0);
                setUser(user);
                break;
            case SOLD_LIST:
                // Page 0 means an initial load or a refresh, so old rows are replaced rather than
                // appended to.
                if (page == 0)
                    orderList.clear();
                HemaPageArrayResult<OrderListInfo> rlt = (HemaPageArrayResult<OrderListInfo>) baseResult;
                if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
                    orderList.addAll(rlt.getObjects());
                    if (layout_refresh.isRefreshing())
                        layout_refresh.refreshSuccess();
                    if (layout_refresh.isLoading())
                        layout_refresh.loadmoreSuccess();
                } else {
                    if (layout_refresh.isRefreshing())
                        layout_refresh.refreshSuccess();
                    else if (layout_refresh.isLoading()) {
                        // An empty load-more result undoes the increment. For example, if page 2
                        // comes back empty, page returns to 1 and the next load-more asks for page
                        // 2 again.
                        page--;
                        layout_refresh.loadmoreFailed();
                        showShortToast("已经到最后啦");
                    }
                }
                // The adapter is created and bound on the first successful list result; later
                // results only need a notify, because the adapter holds orderList.
                if (adapter == null) {
                    adapter = new OrderListAdapter(mContext, orderList);
                    lv_order.setAdapter(adapter);
                } else
                    adapter.notifyDataSetChanged();
                break;
            case SOLD_REMOVE:
                showShortToast(baseResult.getMsg());
                // Matches the order whose id was sent as the request's "id" parameter in
                // deleteOrder.
                for (OrderListInfo order : orderList) {
                    if (order.getId().equals(netTask.getParams().get("id"))) {
                        orderList.remove(order);
                        adapter.notifyDataSetChanged();
                        // Breaking right after the removal stops the for-each loop from continuing
                        // over a modified list, which would throw ConcurrentModificationException.
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case SOLD_LIST:
                if (layout_refresh.isRefreshing())
                    layout_refresh.refreshFailed();
                // A failed load-more rolls page back so the same page is requested next time.
                if (layout_refresh.isLoading()) {
                    page--;
                    layout_refresh.loadmoreFailed();
                }
            // The SOLD_LIST case has no break, so a failed list request also reaches the toast
            // below and shows the server message.
            case SOLD_REMOVE:
                showShortToast(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // Covers network or parse failures rather than server-reported errors; the list state is
        // rolled back the same way, but no server message is shown here.
        super.callBackForGetDataFailed(netTask, failedType);
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case SOLD_LIST:
                if (layout_refresh.isRefreshing())
                    layout_refresh.refreshFailed();
                if (layout_refresh.isLoading()) {
                    page--;
                    layout_refresh.loadmoreFailed();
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
        title_right = (Button) findViewById(R.id.button_title_right);
        lv_order = (XtomListView) findViewById(R.id.listview);
        layout_refresh = (RefreshLoadmoreLayout) findViewById(R.id.layout_refresh);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        title.setText(R.string.exchangeorder);
        title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_right.setVisibility(View.INVISIBLE);
        title_right.setText(R.string.edit);
        title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Both refresh and load-more reuse getOrderList, which reads page at call time, so page
        // must be set before the call.
        layout_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                page = 0;
                getOrderList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                page++;
                getOrderList();
            }
        });

        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against item events arriving while the list is empty.
                if (orderList == null || orderList.isEmpty())
                    return;
                OrderListInfo order = orderList.get(position);
                // The order type string picks the detail screen, and each screen receives the
                // order id as the "id" extra; any other type does nothing.
                switch (order.getType()) {
                    case "1":
                        startActivity(new Intent(mContext, OrderDetailWithDrawActivity.class).putExtra("id", order.getId()));
                        break;
                    case "2":
                        startActivity(new Intent(mContext, OrderDetailChargeActivity.class).putExtra("id", order.getId()));
                        break;
                    case "3":
                        startActivity(new Intent(mContext, OrderDetailCMCCActivity.class).putExtra("id", order.getId()));
                        break;
                    default:
                        break;
                }
            }
        });

        lv_order.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (orderList == null || orderList.isEmpty())
                    return false;
                // Only orders whose checkflag is "1" can be deleted; returning false leaves the
                // long press unconsumed.
                if (!"1".equals(orderList.get(position).getCheckflag()))
                    return false;
                // The dialog and its listeners are built once, so the OK listener cannot capture
                // the position and instead reads it from the button's tag.
                if (dlgDelete == null) {
                    dlgDelete = new Dialog(mContext, R.style.dialog);
                    dlgDelete.setContentView(R.layout.dialog_deleteconfirm);
                    ((TextView) dlgDelete.findViewById(R.id.tv_content)).setText(R.string.deleteconfirm);
                    dlgDelete.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position stored by the most recent long press selects which
                            // order to delete.
                            int index = (int) v.getTag();
                            deleteOrder(orderList.get(index).getId());
                            dlgDelete.dismiss();
                        }
                    });
                    dlgDelete.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlgDelete.cancel();
                        }
                    });
                }
                // The tag is updated on every long press so the reused OK listener acts on the row
                // that was just pressed.
                dlgDelete.findViewById(R.id.tv_ok).setTag(position);
                dlgDelete.show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    /**
     * 获取兑换订单列表
     */
    private void getOrderList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getCurrentUser().getToken());
        // page is sent as its decimal string, for example "0" for the first page.
        params.put("page", page + "");
        getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.SOLD_LIST, params) {

            @Override
            public Object parse(JSONObject jobj) throws DataParseException {
                // The anonymous subclass turns each element of the paged JSON array into an
                // OrderListInfo.
                return new HemaPageArrayResult<OrderListInfo>(jobj) {

                    @Override
                    public OrderListInfo parse(JSONObject jobj) throws DataParseException {
                        return new OrderListInfo(jobj);
                    }
                };
            }
        });
    }

    /**
     * 删除兑换订单
     *
     * @param order_id 订单ID
     */
    private void deleteOrder(String order_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getCurrentUser().getToken());
        // This "id" parameter is read back in the SOLD_REMOVE success branch to remove the
        // matching local row.
        params.put("id", order_id);
        getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.SOLD_REMOVE, params) {

            @Override
            public Object parse(JSONObject jobj) throws DataParseException {
                // Only the base result is parsed, since the success branch uses just its message.
                return new HemaBaseResult(jobj);
            }
        });
    }
}
