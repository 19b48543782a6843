/*
 * Shows the signed-in user's saved items as a paged list with pull-to-refresh and load-more, and
 * lets the user delete one item or all of them. getCollectList sends a LOVE_LIST request for the
 * current page, and the overridden callbacks route each response by request type back into
 * collectList, which the adapter displays. The page field is shared state: refresh sets it to 0,
 * load-more increments it, and a failed or empty load-more steps it back. Removals send
 * LOVE_REMOVE and, on success, drop the matching entries locally instead of reloading. Without a
 * logged-in user, no request is sent and a login prompt is shown instead.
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
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.CollectListAdapter;
import com.welvatro.hm_ahs.model.CollectListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CollectActivity extends AHSActivity {
	private TextView title;
	private Button title_left, title_right;
	private RefreshLoadmoreLayout layout_refresh;
	private XtomListView lv_collect;

	private Dialog dlgDelete;
	private Dialog dlgClear;
	private HemaButtonDialog loginDialog;
	
	/**
	 * Stays null until the first successful list response. The adapter is built on this same list
	 * object, so it is only cleared or appended to, never replaced.
	 */
	private List<CollectListInfo> collectList;
	private CollectListAdapter adapter;
	/**
	 * Zero-based page index sent with each list request. It starts at 0 for the first load.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collectlist);
		super.onCreate(savedInstanceState);
		getCollectList();
	}

	/**
	 * 获得收藏列表
	 */
	private void getCollectList() {
		// 未登录时同删除一样请用户登录，下拉或上拉随之结束
		if (getCurrentUser() == null) {
			// Both calls are made because the caller may be a refresh or a load-more gesture, and
			// whichever is running must be ended.
			layout_refresh.refreshFailed();
			layout_refresh.loadmoreFailed();
			showLoginDialog();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		params.put("key_type", "1");
		params.put("page", page + "");
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.LOVE_LIST, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaPageArrayResult<CollectListInfo>(
								jsonObject) {
							@Override
							public CollectListInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new CollectListInfo(jsonObject);
							}
						};
					}
				});
	}
	
	private void loveRemove(String id) {
		if (getCurrentUser() == null) {
			showLoginDialog();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getCurrentUser().getToken());
			params.put("key_id", id); // 为0时删除全部
			getNetWorker().executeTask(
					new AHSNetTask(AHSHttpInformation.LOVE_REMOVE, params) {
						@Override
						public Object parse(JSONObject jsonObject)
								throws DataParseException {
							return new HemaBaseResult(jsonObject);
						}
					});
		}
	}
	
	private void showLoginDialog() {
		// Built once and reused on later calls, so repeated failures reuse the same prompt.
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

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_LIST:
			// Refresh and load-more already show their own indicator, so the progress dialog
			// appears only for the initial load from onCreate.
			if (!layout_refresh.isRefreshing() && !layout_refresh.isLoading()) {
				showProgressDialog("正在获取收藏列表...");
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
		case LOVE_LIST:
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
		case LOVE_LIST:
			HemaPageArrayResult<CollectListInfo> rlt = (HemaPageArrayResult<CollectListInfo>) baseResult;
			// On page 0 the response replaces the list instead of extending it. For example, after
			// pages 0 and 1 are loaded, a pull-down sets page to 0, clears the list, and refills
			// it with the new first page only.
			if (collectList == null) {
				collectList = new ArrayList<CollectListInfo>();
			} else if (page == 0) {
				collectList.clear();
			}
			// An empty page during load-more means the end of the data. page is stepped back so
			// that the next load-more asks for the same index again. For example, if page 2 comes
			// back empty, page returns to 1 and the next attempt requests 2 again.
			if ((rlt.getObjects() == null || rlt.getObjects().isEmpty())
					&& layout_refresh.isLoading()) {
				showShortToast(R.string.nomore);
				page--;
				layout_refresh.loadmoreFailed();
			} else {
				collectList.addAll(rlt.getObjects());
				if (adapter == null) {
					adapter = new CollectListAdapter(mContext, collectList);
					lv_collect.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The layout is told which gesture succeeded, so a plain first load touches
				// neither state.
				if(layout_refresh.isLoading()){
					layout_refresh.loadmoreSuccess();
				}
				if(layout_refresh.isRefreshing()){
					layout_refresh.refreshSuccess();
				}
			}
			break;
		case LOVE_REMOVE:
			// The id is read back from the request's own parameters, so no separate field is
			// needed to remember what was being deleted.
			String key_id = netTask.getParams().get("key_id");
			if ("0".equals(key_id)) {
				collectList.clear();
			}else {
				// Only the first entry whose key_id matches is removed. Breaking right after the
				// removal stops the for-each iterator before it advances, which would otherwise
				// throw ConcurrentModificationException.
				for (CollectListInfo collect : collectList) {
					if (collect.getKey_id().equals(key_id)) {
						collectList.remove(collect);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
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
		case LOVE_LIST:
			// Undoes the page++ from onStartLoadmore so the failed page can be retried.
			if (layout_refresh.isLoading()) {
				page--;
				layout_refresh.loadmoreFailed();
			}
			if (layout_refresh.isRefreshing()) {
				layout_refresh.refreshFailed();
			}
		// There is no break above, so a failed list request also falls through to show the
		// server's message, as a failed removal does.
		case LOVE_REMOVE:
			showShortToast(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Handles a failure to get data at all, as opposed to a server error reply. For a list
		// request it rolls back page and ends the active gesture the same way
		// callBackForServerFailed does, but shows no server message.
		super.callBackForGetDataFailed(netTask, failedType);
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_LIST:
			if (layout_refresh.isLoading()) {
				page--;
				layout_refresh.loadmoreFailed();
			}
			if (layout_refresh.isRefreshing()) {
				layout_refresh.refreshFailed();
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
		layout_refresh = (RefreshLoadmoreLayout) findViewById(R.id.layout_refresh);
		lv_collect = (XtomListView) findViewById(R.id.lv_collect);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.mycollect);

		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_right.setText(R.string.removeall);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing listed there is nothing to clear, so no dialog is shown.
				if (collectList == null || collectList.isEmpty()) {
					return;
				}
				// The confirm dialog and its listeners are created on first use and then reused.
				if (dlgClear == null) {
					dlgClear = new Dialog(mContext, R.style.dialog);
					dlgClear.setContentView(R.layout.dialog_deleteconfirm);
					((TextView) dlgClear.findViewById(R.id.tv_content))
							.setText(R.string.clearconfirm);

					dlgClear.findViewById(R.id.tv_ok).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Passing "0" as the id asks the server to remove every saved
									// item.
									loveRemove("0");
									dlgClear.dismiss();
								}
							});
					dlgClear.findViewById(R.id.tv_cancel)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dlgClear.cancel();
								}
							});
				}
				dlgClear.show();
			}
		});

		layout_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh restarts from the first page, and the success handler then clears the
				// list.
				page = 0;
				getCollectList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Advances to the next page before requesting it. The failure and empty-result
				// paths undo this step.
				page++;
				getCollectList();
			}
		});
		
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (collectList == null || collectList.isEmpty()) {
					return;
				}
				// The item's key_id is passed as the "id" extra for the detail screen.
				startActivity(new Intent(mContext, NewsDetailActivity.class).putExtra("id", collectList.get(position).getKey_id()));
			}
		});
		
		lv_collect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (collectList == null || collectList.isEmpty()) {
					return false;
				}
				// The dialog and its OK listener are built only on the first long press. The
				// listener therefore cannot capture position and reads it from the tag set below
				// instead.
				if (dlgDelete == null) {
					dlgDelete = new Dialog(mContext, R.style.dialog);
					dlgDelete.setContentView(R.layout.dialog_deleteconfirm);
					((TextView)dlgDelete.findViewById(R.id.tv_content)).setText(R.string.deleteconfirm);

					dlgDelete.findViewById(R.id.tv_ok).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Reads the position stored on the OK view at click time, so
									// it always refers to the most recent long press.
									loveRemove(collectList.get((Integer) v.getTag()).getKey_id());
									dlgDelete.dismiss();
								}
							});
					dlgDelete.findViewById(R.id.tv_cancel)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dlgDelete.cancel();
								}
							});
				}
				// 记录要删除的位置
				dlgDelete.findViewById(R.id.tv_ok).setTag(position);
				dlgDelete.show();
				// Returning true marks the long press as consumed, so the item-click handler that
				// opens the detail screen does not also run.
				return true;
			}
		});
	}

}
