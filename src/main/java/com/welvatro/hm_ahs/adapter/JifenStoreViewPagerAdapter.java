/*
 * Backs a view pager with one page per category code in types (here one page, code "3"), where
 * each page is a pull-to-refresh list of score-store goods. Building a page inflates its layout,
 * wires refresh and load-more to getStoreList, and fires the first request. Every request goes
 * through one shared AHSNetWorker, whose listener sends each reply back to its page using the
 * "index" parameter the request carried. Per-page state sits in parallel arrays and lists indexed
 * by page position: page number, loaded items, adapter, refresh layout and list view. Tapping an
 * item needs a logged-in user; otherwise a login prompt appears.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSNetWorker;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.LoginActivity;
import com.welvatro.hm_ahs.activity.MainActivity;
import com.welvatro.hm_ahs.activity.OrderChargeActivity;
import com.welvatro.hm_ahs.activity.OrderExchangeActivity;
import com.welvatro.hm_ahs.activity.OrderWithdrawActivity;
import com.welvatro.hm_ahs.model.JifenStoreListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class JifenStoreViewPagerAdapter extends PagerAdapter {
	private AHSActivity context;
	private List<View> views = new ArrayList<View>();
	/**
	 * Page count; pages, listData and adapters are sized from it, so types must hold at least this
	 * many codes.
	 */
	private int size = 1;
	/**
	 * Zero-based page number per tab: a refresh resets it to 0, a load-more adds one, and the
	 * listener takes it back when a load-more fails or comes back empty.
	 */
	private int[]pages = new int[size];
	/**
	 * Category code per tab, sent as the "type" parameter and used to choose both the detail
	 * screen and the list adapter.
	 */
	private String[]types = new String[]{"3"};
	private List<RefreshLoadmoreLayout> refreshes =  new ArrayList<RefreshLoadmoreLayout>();
	private List<ListView> listviews = new ArrayList<ListView>();
	private List<List<JifenStoreListInfo>> listData = new ArrayList<List<JifenStoreListInfo>>(size);
	private AHSNetWorker networker;
	private List<HemaAdapter> adapters = new ArrayList<HemaAdapter>(size);
	private HemaButtonDialog loginDialog;
	/**
	 * Seeds listData with one empty list and adapters with one null per page, so get(index) works
	 * before any reply arrives; the real adapter is made on the first successful reply.
	 */
	public JifenStoreViewPagerAdapter(AHSActivity context) {
		this.context = context;
		networker = new AHSNetWorker(context);
		networker.setOnTaskExecuteListener(listener);
		for(int i = 0;i<size;i++){
			listData.add(new ArrayList<JifenStoreListInfo>());
			adapters.add(null);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Reuses a view already at this position in the container; only when there is none is a
		// page built, loaded and added. The view itself is returned, which isViewFromObject
		// matches by identity.
		View view =  container.getChildAt(position);
		if(view==null){
		view = findView(position);
		getStoreList(position);
		container.addView(view);
		}
		return view;
	}
	
	private View findView(final int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_jifenstore, null);
		RefreshLoadmoreLayout v_refresh = (RefreshLoadmoreLayout) view.findViewById(R.id.layout_refresh);
		v_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Restarting at page 0 makes the success handler clear the old items before adding
				// the new ones.
				pages[position] = 0;
				getStoreList(position);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page number is raised before the request goes out, so the request asks for
				// the next page.
				pages[position]++;
				getStoreList(position);
			}
		});
		ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int location, long id) {
				if(context.getCurrentUser()==null){
					showLoginDialog();
					return;
				}
				// With no loaded items there is nothing to open, so the tap is ignored.
				if(listData.get(position)==null||listData.get(position).isEmpty())
					return;
				Class<? extends AHSActivity> c;
				// Maps the category code to a detail screen: "1" withdraw, "2" charge, "3"
				// exchange, anything else the main screen. The id and name of the tapped item go
				// along as extras.
				if("1".equals(types[position])){
					c = OrderWithdrawActivity.class;
				}else if("2".equals(types[position])){
					c = OrderChargeActivity.class;
				}else if("3".equals(types[position])){
					c = OrderExchangeActivity.class;
				}else{
					c = MainActivity.class;
				}
				context.startActivity(new Intent(context, c).putExtra("id", listData.get(position).get(location).getId()).putExtra("name",listData.get(position).get(location).getName()));
			}
		});

		// The listener reads refreshes and listviews back by page index, so these entries must be
		// added in the same order as the pages.
		views.add(view);
		refreshes.add(v_refresh);
		listviews.add(listview);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * 获取数据
	 * @param index 分类索引
	 */
	private void getStoreList(final int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", types[index]);
		params.put("page", pages[index] + "");
		// The page index travels with the request so the listener can tell which page a reply
		// belongs to.
		params.put("index", index + "");
		networker
		.executeTask(new AHSNetTask(
				AHSHttpInformation.SCORE_GOODS_LIST,
				params) {
			@Override
			public Object parse(JSONObject jsonObject)
					throws DataParseException {
				// The reply is parsed as a paged array, and each element becomes a
				// JifenStoreListInfo.
				return new HemaPageArrayResult<JifenStoreListInfo>(
						jsonObject) {
					@Override
					public JifenStoreListInfo parse(JSONObject jsonObject)
							throws DataParseException {
						return new JifenStoreListInfo(jsonObject);
					}
				};
			}
		});
	}
	private XtomNetWorker.OnTaskExecuteListener listener = new XtomNetWorker.OnTaskExecuteListener() {
		@Override
		public void onPreExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
			// No per-request work is done before or after execution; only the success and failure
			// callbacks act.
			AHSHttpInformation information = ((AHSNetTask) netTask).getHttpInformation();
			switch (information) {
			default:
				break;
			}
		}

		@Override
		public void onPostExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
			AHSHttpInformation information = ((AHSNetTask) netTask).getHttpInformation();
			switch (information) {
			default:
				break;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onExecuteSuccess(XtomNetWorker netWorker,
				XtomNetTask netTask, Object result) {
			AHSHttpInformation information = ((AHSNetTask) netTask).getHttpInformation();
			switch (information) {
			case SCORE_GOODS_LIST:				
				HemaPageArrayResult<JifenStoreListInfo> rlt = (HemaPageArrayResult<JifenStoreListInfo>) result;
				// Recovers the page position stored by getStoreList.
				int index = Integer.parseInt(netTask.getParams().get("index"));
				if (rlt.isSuccess()) {
					List<JifenStoreListInfo> list = listData.get(index);
					// Page 0 means a first load or a refresh, so the items are replaced rather
					// than appended. Example: after two load-mores pages is 2 with 40 items; a
					// pull to refresh sets it to 0, and this reply clears those 40 before adding
					// the new ones.
					if(pages[index] == 0){
						list.clear();
					}
					// An empty page during load-more shows the "no more" toast, ends the spinner as
					// failed and takes the page back, so the next load-more asks for it again.
					if(rlt.getObjects()==null||rlt.getObjects().isEmpty()){
						if(refreshes.get(index).isLoading()){
							context.showShortToast(R.string.nomore);
							refreshes.get(index).loadmoreFailed();
							pages[index]--;
						}
					}else{
						list.addAll(rlt.getObjects());
					}
					// The first success creates the adapter, a CMCC list adapter for type "3" and
					// a general one otherwise. It wraps this same list object, so later replies
					// only need notifyDataSetChanged.
					if(adapters.get(index)==null){
						String type = netTask.getParams().get("type");
						if("3".equals(type)){
							adapters.add(index, new JifenStoreCMCCListAdapter(context, list));
						}else{
							adapters.add(index, new JifenStoreListAdapter(context, list));
						}
						listviews.get(index).setAdapter(adapters.get(index));
					}
					else{
						adapters.get(index).notifyDataSetChanged();
					}
					// Ends whichever spinner started this request as a success.
					if (refreshes.get(index).isRefreshing()) {
						refreshes.get(index).refreshSuccess();
					}
					if (refreshes.get(index).isLoading()) {
						refreshes.get(index).loadmoreSuccess();
					}
				} else {
					// The server reported failure: the spinner ends as failed, and a load-more
					// takes back its page increment so a retry asks for the same page.
					if (refreshes.get(index).isRefreshing()) {
						refreshes.get(index).refreshFailed();
					}
					if (refreshes.get(index).isLoading()) {
						refreshes.get(index).loadmoreFailed();
						pages[index]--;
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onExecuteFailed(XtomNetWorker netWorker,
				XtomNetTask netTask, int failedType) {
			AHSHttpInformation information = ((AHSNetTask) netTask).getHttpInformation();
			// Failure codes -3, -4 and -2 each show their own toast, and -3 puts the request's
			// description in front; any other code shows nothing.
			switch (failedType) {
			case -3:
				context.showShortToast(information.getDescription()
						+ "请求数据异常");
				break;
			case -4:
				context.showShortToast(R.string.nonetwork);
				break;
			case -2:
				context.showShortToast(R.string.networkerror);
				break;
			default:
				break;
			}
			// Whatever the failure type, a pending refresh or load-more on that page is ended as
			// failed, and a failed load-more takes its page back.
			switch (information) {
			case SCORE_GOODS_LIST:
					int index = Integer.parseInt(netTask.getParams().get("index"));
					if (refreshes.get(index).isRefreshing()) {
						refreshes.get(index).refreshFailed();
					}
					if (refreshes.get(index).isLoading()) {
						refreshes.get(index).loadmoreFailed();
						pages[index]--;
					}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示登录提示框
	 */
	private void showLoginDialog() {
		// The dialog is built once and reused: the right button closes it and opens LoginActivity,
		// and the left button only closes it.
		if(loginDialog==null){
			loginDialog = new HemaButtonDialog(context);
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					Intent it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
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
