/*
 * Searches clients by a typed keyword and shows them in a list that supports pull-to-refresh and
 * load-more. The search button, refresh and load-more each set currentPage and isShowProgress,
 * then call clientList, which sends the last stored keyword with that page number. The callbacks
 * keyed on CLIENT_LIST then work on the shared clients list. A reply for page "0" replaces the
 * list and an empty later page ends loading. A failed later page moves currentPage back. freshData
 * builds the adapter once and afterwards only notifies it.
 */
package com.welvatro.hm_ahs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.MemberAdapter;
import com.welvatro.hm_ahs.model.Client;
import com.welvatro.hm_ahs.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 好友搜索界面
 */
public class FriendSearchActivity extends AHSActivity{
	private EditText editText;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private MemberAdapter memberAdapter;
	private ArrayList<Client>clients=new ArrayList<Client>();
	/**
	 * The page sent with each request. The first page is 0.
	 */
	private Integer currentPage=0;
	private String keyword;
	/**
	 * Set true only by a button search, so refresh and load-more run without the progress dialog.
	 */
	private boolean isShowProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_friendsearch);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		editText=(EditText) findViewById(R.id.edittext);
		titleRight=(Button) findViewById(R.id.button_title_right);
		layout=(XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView=(XtomListView) findViewById(R.id.listview);
	}

	private void clientList() {
		User user = getApplicationContext().getCurrentUser();
		String token = user.getToken();
		String type = "1";
		// The page is sent as text, for example currentPage 2 becomes "2".
		getNetWorker().clientList(token, type, "0", keyword, currentPage.toString());
	}
	@Override
	protected void setListener() {
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String kw=editText.getText().toString();
				// An empty entry only shows a dialog, so the previous keyword and results stay as
				// they were.
				if(isNull(kw)){
					showTextDialog("请输入搜索条件");
					return ;
				}
				keyword=kw;
				currentPage=0;
				isShowProgress=true;
				clientList();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh reuses the stored keyword and starts again from page 0.
				currentPage = 0;
				isShowProgress=false;
				clientList();
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// After page 0 has loaded, the first load-more asks for page 1.
				currentPage += 1;
				isShowProgress=false;
				clientList();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch(information){
		case CLIENT_LIST:{
			// Only a button search shows the dialog.
			if(isShowProgress){
				showProgressDialog("请稍后");
			}
		}break;
		default:break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch(information){
		case CLIENT_LIST:{
			// This runs for both success and failure, so the dialog is always closed.
			cancelProgressDialog();
			layout.setVisibility(View.VISIBLE);
		}break;
		default:break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch(information){
		case CLIENT_LIST:{
			// The page is read from the request itself rather than from currentPage, so the branch
			// matches the request that produced this reply.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Client> cResult=(HemaPageArrayResult<Client>) baseResult;
			ArrayList<Client> clients=cResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.clients.clear();
				this.clients.addAll(clients);
				int pagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				// For example, with a page size of 10, a first page of 7 turns load-more off and a
				// page of 10 leaves it on.
				if (clients.size() < pagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page stops loading and shows a toast. currentPage stays at the
				// page that came back empty.
				if (clients.size() > 0) {
					this.clients.addAll(clients);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
		}break;
		default:break;
		}		
	}

	private void freshData() {
		// The adapter is given the clients list itself, so clearing it or adding to it in place
		// changes what the list shows.
		if (memberAdapter == null) {
			memberAdapter = new MemberAdapter(this,
					clients, listView, getNetWorker(), false);
			memberAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(memberAdapter);
		} else {
			memberAdapter.setEmptyString("没有符合条件的数据");
			memberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch(information){
		case CLIENT_LIST:{
			// The pull ends, a failed later page is asked for again by the next load-more, and the
			// list is still bound on failure so the empty text can show.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
			freshData();
		}break;
		default:break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch(information){
		case CLIENT_LIST:{
			// Network-level failures get the same page handling as server failures.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
			freshData();
		}break;
		default:break;
		}
	}
}
