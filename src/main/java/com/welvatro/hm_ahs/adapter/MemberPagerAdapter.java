/*
 * Shows a pager of client lists, one page per Params entry, where each page has its own
 * refresh/load-more layout, network worker and list adapter. instantiateItem inflates a page once
 * and wires two listeners. OnStartListener sends paged clientList requests, and
 * OnTaskExecuteListener turns the responses into list and footer updates. setPrimaryItem starts a
 * page's first refresh only when it first becomes the visible page, so pages load lazily. The two
 * listeners share the page counter: failure handlers lower OnStartListener's current_page to undo
 * a load-more.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.AHSFragment;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTaskExecuteListener;
import com.welvatro.hm_ahs.AHSNetWorker;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.Client;
import com.welvatro.hm_ahs.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MemberPagerAdapter extends PagerAdapter {
	private Context mContext;
	private AHSFragment mFragment;
	private ArrayList<Params> paramsList;
	
	/**
	 * The context comes from the fragment's activity, so the fragment must already be attached
	 * when the adapter is built.
	 */
	public MemberPagerAdapter(AHSFragment mFragment,ArrayList<Params>paramsList) {
		this.mContext = mFragment.getActivity();
		this.mFragment = mFragment;
		this.paramsList=paramsList;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return paramsList==null?0:paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Pages stay in the container and are reused by instantiateItem.
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		// The pager calls setPrimaryItem repeatedly, so the per-page flag makes the automatic
		// refresh happen once; swiping back to a page later does not reload it.
		if (params.isFirstSetPrimary) {
			RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			refreshLoadmoreLayout.getOnStartListener()
					.onStartRefresh(refreshLoadmoreLayout);
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is looked up by child index, which matches the position only while pages are
		// added in position order. Because destroyItem never removes views, an inflated page is
		// returned again rather than rebuilt.
		View view = container.getChildAt(position);
		if (view == null) {
			view = LayoutInflater.from(mFragment.getActivity()).inflate(
					R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			// Each page gets its own worker, so responses reach only that page's task listener.
			HemaNetWorker netWorker = new AHSNetWorker(mFragment.getActivity());
			netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(
					mContext, view, params));
			refreshLoadmoreLayout.setOnStartListener(new OnStartListener(params,
					netWorker,view));
	    	container.addView(view);
		}
		return view;
	}

	
	private class OnStartListener implements
	XtomRefreshLoadmoreLayout.OnStartListener {
		private Params params;
		private AHSNetWorker netWorker;
		/**
		 * Zero-based page index sent as the "page" parameter. Refresh resets it, load-more raises
		 * it before sending, and the failure handlers lower it again.
		 */
		private Integer current_page = 0;

		private OnStartListener(Params params, HemaNetWorker netWorker,View v) {
			this.params = params;

			this.netWorker = (AHSNetWorker) netWorker;
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// After two load-mores the counter is 2; a refresh sends "0" and the success handler
			// then replaces the whole list.
			current_page = 0;
			AHSApplication application=AHSApplication.getInstance();
			User user = application.getCurrentUser();
			netWorker.clientList(user.getToken(), params.keytype,
					params.keyid, "无", current_page.toString()); 
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Incremented before the request, so the first load-more after a refresh asks for page
			// "1".
			current_page++;
			AHSApplication application=AHSApplication.getInstance();
			User user = application.getCurrentUser();
			netWorker.clientList(user.getToken(), params.keytype,
					params.keyid, "无", current_page.toString());
		}

	}
	private class OnTaskExecuteListener extends AHSNetTaskExecuteListener {
		/**
		 * Accumulated rows for this page. The same list object is handed to MemberAdapter in
		 * freshData, so clear and addAll here change what the adapter shows after a notify.
		 */
		private ArrayList<Client> clients = new ArrayList<Client>();
		private XtomRefreshLoadmoreLayout layout;
		private MemberAdapter memberAdapter;
		private XtomListView listView;
		private ProgressBar progressBar;
		private Params params;

		private OnTaskExecuteListener(Context mContext, View v, Params params) {
			super(mContext);
			layout =(XtomRefreshLoadmoreLayout)v.findViewById(R.id.refreshLoadmoreLayout);
			progressBar=(ProgressBar)v.findViewById(R.id.progressbar);
			listView=(XtomListView)layout.findViewById(R.id.listview);
			this.params = params;
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			AHSHttpInformation information = (AHSHttpInformation) netTask
					.getHttpInformation();
			// Only removal shows a dialog; list loading uses the page's own progress bar.
			switch (information) {
				case FRIEND_REMOVE:
					mFragment.showProgressDialog("正在删除好友");
					break;
				default:
					break;
			}
		}
		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			AHSHttpInformation information = (AHSHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
				case CLIENT_LIST:
					// Runs after every list request, whether it succeeded or failed, so the
					// spinner never stays over the list.
					progressBar.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					break;
				case FRIEND_REMOVE:
					mFragment.cancelProgressDialog();
					break;
				default:
					break;
			}
		}
		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			AHSHttpInformation information = (AHSHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case CLIENT_LIST:
				// The request's own page parameter decides between refresh and load-more, so each
				// response is matched to the request that produced it rather than to the current
				// counter.
				String page=netTask.getParams().get("page");
				@SuppressWarnings("unchecked")
				HemaPageArrayResult<Client> bResult=(HemaPageArrayResult<Client>)baseResult;
				ArrayList<Client> clients=bResult.getObjects();
				if ("0".equals(page)) {
					layout.refreshSuccess();
					this.clients.clear();
					this.clients.addAll(clients);
					AHSApplication application=AHSApplication.getInstance();
					int sys_pagesize = application.getSysInitInfo().getSys_pagesize();
					// A short first page means nothing more to load. With a page size of 10, 7
					// results disable load-more. Exactly 10 keeps it on, and an empty next page
					// then turns it off with a toast.
					if (clients.size()<sys_pagesize) {
						layout.setLoadmoreable(false);
					}else {
						layout.setLoadmoreable(true);
					}
				}else {
					layout.loadmoreSuccess();
					if (clients.size()>0) {
						this.clients.addAll(clients);
					}else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mFragment.getActivity(), "已经到最后啦");
					}
				}
				freshData(netWorker);
				break;
			case FRIEND_REMOVE:
				// memberAdapter exists here only once freshData has run after a list response.
				this.clients.remove(memberAdapter.curClient);
				memberAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		/**
		 * Builds the adapter lazily on the first list result, passing the shared list and whether
		 * keytype is "5". Later calls only update the empty text and notify.
		 */
		private void freshData(HemaNetWorker netWorker) {

			if (memberAdapter == null) {
				memberAdapter = new MemberAdapter(mFragment,clients,listView,
						(AHSNetWorker) netWorker,"5".equals(params.keytype));
				memberAdapter.setEmptyString("没有符合条件的数据");
				listView.setAdapter(memberAdapter);
			} else {
				memberAdapter.setEmptyString("没有符合条件的数据");
				memberAdapter.notifyDataSetChanged();
			}
		}
		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			AHSHttpInformation information = (AHSHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
				case CLIENT_LIST:
					String page=netTask.getParams().get("page");
					// A failed refresh still rebuilds the list so the empty text shows. Load-more
					// failure resets the footer and takes back the page number.
					if ("0".equals(page)) {
						layout.refreshFailed();
						freshData(netWorker);
						return;
					}
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
					break;
				case FRIEND_REMOVE:
					mFragment.showTextDialog(baseResult.getMsg());
					break;
				default:
					break;
			}
		}
		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType) {
			AHSHttpInformation information = (AHSHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
				case CLIENT_LIST:
					String page=netTask.getParams().get("page");
					if ("0".equals(page)) {
						layout.refreshFailed();
						freshData(netWorker);
						return;
					}
					// Same handling as a server-side failure: a failed refresh still shows the
					// empty list, and a failed load-more gives back its page number.
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
					break;
				case FRIEND_REMOVE:
					// Unlike onServerFailed, which shows the server's message, this case shows a
					// fixed text.
					mFragment.showTextDialog("接单失败");
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Request keys for one page plus its first-display flag. setPrimaryItem changes the flag, so
	 * one instance shared by two pages would let only the first of them refresh automatically.
	 */
	public static class Params extends XtomObject {
		boolean isFirstSetPrimary = true;
		String keytype;
		String keyid;

		public Params(String keytype,String keyid) {
			this.keytype=keytype;
			this.keyid=keyid;
		}
	}

}
