/*
 * Shows a paged list of score goods of one type and opens an order screen for a tapped item.
 * getStoreList asks the server for the list with the current type and page, and the reply comes
 * back through the callBack methods. There, page 0 replaces the list and later pages add to it.
 * Pull-to-refresh resets page to 0 and load-more moves it up by one; a failed load-more moves it
 * back. The type, page, goodsList and adapters are shared by the request, the reply handlers and
 * the click handler.
 */
package com.welvatro.hm_ahs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSFragment;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.LoginActivity;
import com.welvatro.hm_ahs.activity.MainActivity;
import com.welvatro.hm_ahs.activity.OrderChargeActivity;
import com.welvatro.hm_ahs.activity.OrderExchangeActivity;
import com.welvatro.hm_ahs.activity.OrderWithdrawActivity;
import com.welvatro.hm_ahs.adapter.JifenStoreCMCCListAdapter;
import com.welvatro.hm_ahs.adapter.JifenStoreListAdapter;
import com.welvatro.hm_ahs.model.JifenStoreListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class JifenStoreFragment extends AHSFragment {
	private RefreshLoadmoreLayout v_refresh;
	private XtomListView listview;

	/**
	 * The value is sent as the request's type parameter and also picks the list adapter and the
	 * order screen.
	 */
	private String type;// 类型1提现2充话费3积分兑换

	public JifenStoreFragment() {
	}

	public JifenStoreFragment(String type) {
		this.type = type;
		// 系统重建本页时用无参构造，类型从参数里取回(getExras)
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	protected void getExras() {
		type = getArguments().getString("type");
	}

	/**
	 * Starts at 0, which is the first page; a reply while it is 0 replaces the list instead of
	 * adding to it.
	 */
	private int page;// 当前页

	private List<JifenStoreListInfo> goodsList;// 商品列表
	private JifenStoreListAdapter adapter;
	private JifenStoreCMCCListAdapter cmccAdapter;

	private HemaButtonDialog loginDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_jifenstore);
		super.onCreate(savedInstanceState);
		// The first page is requested as soon as the page is created, before any user action.
		getStoreList();

	}

	@Override
	public void onDestroy() {
		// An answer that comes after the page is gone (e.g. recreated on rotation) finds no
		// activity, so this page stops taking its requests' answers.
		getNetWorker().setOnTaskExecuteListener(null);
		super.onDestroy();
	}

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
		case SCORE_GOODS_LIST:// 获取积分兑换商品列表
			// Example: after a refresh sets page to 0, old items are dropped; with page 2, the new
			// items are added after those of pages 0 and 1.
			if (goodsList == null) {
				goodsList = new ArrayList<JifenStoreListInfo>();
			} else if (page == 0) {
				if (!goodsList.isEmpty()) {
					goodsList.clear();
				}
			}
			HemaPageArrayResult<JifenStoreListInfo> result = (HemaPageArrayResult<JifenStoreListInfo>) baseResult;
			// Load-more stays on only when a full page came back; with a page size of 10, a reply
			// of 7 items turns it off because no later page can follow.
			if (result.getObjects() == null || result.getObjects().isEmpty()
					|| result.getObjects().size() < getSysInitInfo().getSys_pagesize()) {
				v_refresh.setLoadmoreable(false);
			} else {
				v_refresh.setLoadmoreable(true);
			}
			// Ends whichever indicator started this request, so it stops spinning.
			if (v_refresh.isLoading()) {
				v_refresh.loadmoreSuccess();
			} else if (v_refresh.isRefreshing()) {
				v_refresh.refreshSuccess();
			}
			if (result.getObjects() != null) {
				goodsList.addAll(result.getObjects());
			}

			// Types 1 and 2 share one adapter kind and type 3 uses the CMCC one. Each adapter is
			// built once around goodsList itself, so later replies only need notifyDataSetChanged
			// to show the changed list.
			switch (type) {
			case "1":
				if (adapter == null) {
					adapter = new JifenStoreListAdapter(getActivity(), goodsList);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case "2":
				if (adapter == null) {
					adapter = new JifenStoreListAdapter(getActivity(), goodsList);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case "3":
				if (cmccAdapter == null) {
					cmccAdapter = new JifenStoreCMCCListAdapter(getActivity(),
							goodsList);
					listview.setAdapter(cmccAdapter);
				} else {
					cmccAdapter.notifyDataSetChanged();
				}

				break;
			case "4":
				break;
			default:
				break;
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
		case SCORE_GOODS_LIST:
			if (v_refresh.isLoading()) {
				v_refresh.loadmoreFailed();
				// Taking the page back means the next load-more asks again for the page that
				// failed; for example, a failure on page 3 leaves page at 2, and the next
				// load-more asks for 3 again.
				page--;
			} else if (v_refresh.isRefreshing()) {
				v_refresh.refreshFailed();
			}
			// Shows the server's own message for the rejected request.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Only these three codes get a toast; other codes still end the indicator below.
		switch (failedType) {
		case -4:// 无网络
			showShortToast(R.string.nonetwork);
			break;
		case -3:// 数据解析错误
			showShortToast(R.string.dataparseerror);
			break;
		case -2:// 网络错误
			showShortToast(R.string.networkerror);
			break;
		default:
			break;
		}

		// The pending pull or load-more is always ended, so its indicator does not spin forever; a
		// failed load-more takes its page back.
		if (v_refresh.isLoading()) {
			v_refresh.loadmoreFailed();
			page--;
		} else if (v_refresh.isRefreshing()) {
			v_refresh.refreshFailed();
		}
	}

	@Override
	protected void findView() {
		v_refresh = (RefreshLoadmoreLayout) findViewById(R.id.layout_refresh);
		listview = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		v_refresh
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

					@Override
					public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
						// A refresh always starts again from the first page.
						page = 0;
						getStoreList();
					}

					@Override
					public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
						// The page is raised before the request, so the request asks for the next
						// page.
						page++;
						getStoreList();
					}
				});
		// Load-more is off until a reply brings back a full page.
		v_refresh.setLoadmoreable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Without a logged-in user, the login dialog is shown instead of an order screen.
				if (getUser() == null) {
					showLoginDialog();
				} else {

					// Guards the list lookups below when no reply has filled the list yet.
					if (goodsList == null || goodsList.isEmpty()) {
						return;
					}
					Class<? extends AHSActivity> c = null;

					// Any type other than 1 to 4 falls back to MainActivity.
					switch (type) {
					case "1":
						c = OrderWithdrawActivity.class;
						break;
					case "2":
						c = OrderChargeActivity.class;
						break;
					case "3":
						c = OrderExchangeActivity.class;
						break;
					case "4":
						break;
					default:
						c = MainActivity.class;
						break;
					}
					// The click position is used directly as the index in goodsList, so the list
					// order must match what the adapter shows.
					startActivity(new Intent(getActivity(), c).putExtra("id",
							goodsList.get(position).getId()).putExtra("name",
							goodsList.get(position).getName()));
				}
			}
		});
	}

	private void getStoreList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Both values are sent as strings, so page becomes text such as "0".
		params.put("type", type);
		params.put("page", page + "");
		getNetWorker().executeTask(
				new AHSNetTask(
						AHSHttpInformation.SCORE_GOODS_LIST,
						params) {

					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						// The page result turns each JSON item into a JifenStoreListInfo through
						// the parse method below.
						return new HemaPageArrayResult<JifenStoreListInfo>(
								jsonObject) {

							@Override
							public JifenStoreListInfo parse(
									JSONObject jsonObject)
									throws DataParseException {
								return new JifenStoreListInfo(jsonObject);
							}
						};
					}
				});
	}


	private void showLoginDialog() {
		// The dialog is built on first use and kept, so later taps show the same dialog again.
		if (loginDialog == null) {
			loginDialog = new HemaButtonDialog(getActivity());
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog
					.setButtonListener(new HemaButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							// The dialog is closed before the login screen opens; the left button
							// only closes it.
							dialog.cancel();
							Intent it = new Intent(getActivity(), LoginActivity.class);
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
