/*
 * Shows the current user's friend list in a pull-to-refresh, load-more list. onCreate and the
 * layout's listeners set currentPage and call getList, which requests that page of the client list
 * with the user's token. The success callback replaces the list on page "0" and appends on other
 * pages, then freshData creates or refreshes the adapter. Both failure callbacks end the layout's
 * refresh or load-more state, and on load-more they step currentPage back. The clients list is the
 * adapter's backing data, so it is cleared and refilled in place rather than replaced.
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
import com.welvatro.hm_ahs.adapter.FriendAdapter;
import com.welvatro.hm_ahs.model.Client;
import com.welvatro.hm_ahs.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的好友
 * 
 */
public class FriendActivity extends AHSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;

	private XtomListView listView;
	private FriendAdapter friendAdapter;

	/**
	 * The adapter is built on this same list object, so it must be mutated in place, never
	 * reassigned, for the adapter to see changes.
	 */
	private ArrayList<Client> clients = new ArrayList<Client>();

	/**
	 * Zero-based page index. Page 0 means a refresh that replaces the list, and any higher page
	 * appends to it.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apps);
		super.onCreate(savedInstanceState);
		// The first request asks for page 0. callAfterDataBack hides the progress bar once it
		// returns.
		getList(currentPage.toString());
	}

	private void getList(String page) {
		User mUser = getApplicationContext().getCurrentUser();
		String token = mUser.getToken();
		// The page sent is always currentPage, not the page argument, so callers must set
		// currentPage before calling.
		getNetWorker().clientList(token,"5", "0","无",currentPage.toString());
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
		case CLIENT_LIST:
			// This runs after every client list response, success or failure, so the spinner never
			// stays visible.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			// The page value is read back from the request's own parameters to tell a refresh from
			// a load-more.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Client> cResult = (HemaPageArrayResult<Client>) baseResult;
			ArrayList<Client> clients = cResult.getObjects();
			if ("0".equals(page)) {// 刷新
				layout.refreshSuccess();
				this.clients.clear();
				this.clients.addAll(clients);
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				// A short first page means there is nothing more to load. For example, with a
				// system page size of 10 and 7 results, load-more is turned off.
				if (clients.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {// 加载更多
				layout.loadmoreSuccess();
				// An empty load-more page marks the end of the list. The list stays unchanged, and
				// further load-more is turned off.
				if (clients.size() > 0) {
					this.clients.addAll(clients);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}				
			// Both branches change the shared list, so the adapter is refreshed after either one.
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is created on the first response and then reused, with only
		// notifyDataSetChanged on later calls.
		if (friendAdapter == null) {
			friendAdapter = new FriendAdapter(this, clients,
					listView);
			friendAdapter.setEmptyString("您没有好友");
			listView.setAdapter(friendAdapter);
		} else {
			friendAdapter.setEmptyString("您没有好友");
			friendAdapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {// 刷新
				layout.refreshFailed();
				// This still runs on failure, so the adapter is attached and can show its empty
				// message even if the first load fails.
				freshData();
			} else {// 加载更多
				layout.loadmoreFailed();
				// The failed page is asked for again by the next load-more.
				currentPage--;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			String page = netTask.getParams().get("page");
			// Handled the same way as a server failure, so a failed load-more does not skip a
			// page.
			if ("0".equals(page)) {// 刷新
				layout.refreshFailed();
				freshData();
			} else {// 加载更多
				layout.loadmoreFailed();
				currentPage--;
			}
			break;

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
		titleText.setText("我的好友"+"(真聊天)");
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
				// Resetting to 0 makes the success handler clear the list and reset load-more
				// instead of appending.
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page number is advanced before the request goes out, and taken back if it
				// fails.
				currentPage++;
				getList(currentPage.toString());
			}
		});
	}
}
