/*
 * Shows news as tabbed pages, one page per category fetched from the server. onCreate wires the
 * ViewPager, its adapter and the tab indicator, then requests the category list; a successful
 * reply fills newsTypes and builds a matching NewsView for each entry in views. getNews and
 * getNewsImage put a page index ("location") and an operation code ("opertype") into each request.
 * The server callbacks read both back to find the target NewsView and to decide whether to
 * replace, refresh or append its data. views and newsTypes share indexes, so "location" must
 * always be a valid position in views.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.NewsViewPagerAdapter;
import com.welvatro.hm_ahs.model.NewsListInfo;
import com.welvatro.hm_ahs.model.NewsType;
import com.welvatro.hm_ahs.model.Pic;
import com.welvatro.hm_ahs.view.NewsView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 新闻列表界面
 */
public class NewsActivity extends AHSActivity {
	private final String pagename = "news page";
	private TextView title;
	private Button title_left, title_right;
	private ViewPager pager;
	private TabPageIndicator indicator;

	/**
	 * Position i here belongs to newsTypes position i, and a request's "location" parameter
	 * indexes into this list.
	 */
	private List<NewsView> views = new ArrayList<NewsView>();
	private List<NewsType> newsTypes = new ArrayList<NewsType>();

	private NewsViewPagerAdapter adapter;
	private View layout_error;
	private TextView tv_error;
	/**
	 * Read from the "lock" intent extra; both the title-left button and the back key check it
	 * before leaving.
	 */
	private boolean lock;// true时直接返回首页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news);
		super.onCreate(savedInstanceState);
		adapter = new NewsViewPagerAdapter(mContext, newsTypes, views);
		pager = (ViewPager) findViewById(R.id.pager);
		// A limit of 100 keeps up to 100 pages on each side of the current one alive, so in
		// practice no category page is destroyed and rebuilt while swiping.
		pager.setOffscreenPageLimit(100);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		getNewsType();
	}

	@Override
	protected void onResume() {
		// 友盟统计
		MobclickAgent.onPageStart(pagename);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 友盟统计
		MobclickAgent.onPageEnd(pagename);
		super.onPause();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case NEWS_TYPE_LIST:
			// Only the category request shows a progress dialog; the per-page news and image
			// requests run without one.
			showProgressDialog("正在读取新闻列表");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case NEWS_TYPE_LIST:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case NEWS_TYPE_LIST:
			// Hides the error layout that a previous category failure made visible.
			layout_error.setVisibility(View.GONE);
			HemaPageArrayResult<NewsType> rlt = (HemaPageArrayResult<NewsType>) baseResult;
			// A null or empty category list only shows a toast, so no tabs are built.
			if (rlt.getObjects() == null || rlt.getObjects().isEmpty()) {
				showShortToast("新闻分类为空，无法获取新闻列表");
			} else {
				newsTypes.clear();
				newsTypes.addAll(rlt.getObjects());
				// The counter gives each NewsView its own tab index; three categories yield views
				// at positions 0, 1 and 2.
				int i = 0;
				for (NewsType newstype : newsTypes) {
					views.add(new NewsView(mContext, i, newstype));
					i++;
				}
				// Both the adapter and the indicator are notified, so the pages and their tab
				// titles update together.
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			}
			break;

		case NEWS_LIST:
			HemaPageArrayResult<NewsListInfo> newsList = (HemaPageArrayResult<NewsListInfo>) baseResult;
			// When the object list is null, no NewsView callback is made.
			if (newsList.getObjects() != null) {
				// "location" comes back as the string stored by getNews; for example "2" selects
				// views.get(2).
				int location = Integer.valueOf(netTask.getParams()
						.get("location"));
				NewsView view = views.get(location);
				String type = netTask.getParams().get("opertype");
				// "0" is a first load and replaces the list, "1" is a refresh and also replaces
				// it, and any other code appends a further page.
				if ("0".equals(type)) {
					view.getNews().clear();
					view.getNews().addAll(newsList.getObjects());
					view.notifyDataSetChanged();
					view.loadDone();
				} else if ("1".equals(type)) {
					view.getNews().clear();
					view.getNews().addAll(newsList.getObjects());
					view.notifyDataSetChanged();
					view.refreshSuccess();
				} else {
					// An empty appended page means there is no more data, so the view's load-more
					// is marked as failed.
					if (newsList.getObjects() == null
							|| newsList.getObjects().isEmpty()) {
						showShortToast(R.string.nomore);
						view.loadmoreFailed();
					} else {
						view.getNews().addAll(newsList.getObjects());
						view.notifyDataSetChanged();
						view.loadmoreSuccess();
					}
				}
			}
			break;
		case NEWS_TOP_LIST:
			HemaPageArrayResult<Pic> picList = (HemaPageArrayResult<Pic>) baseResult;
			// A null or empty image list leaves the view untouched and calls none of its
			// completion methods.
			if (picList.getObjects() != null && !picList.getObjects().isEmpty()) {
				int location = Integer.valueOf(netTask.getParams()
						.get("location"));
				NewsView view = views.get(location);
				String type = netTask.getParams().get("opertype");
				if ("0".equals(type)) {
					view.getImages().clear();
					view.getImages().addAll(picList.getObjects());
					view.notifyDataSetChanged();
					view.loadDone();
				} else if ("1".equals(type)) {
					view.getImages().clear();
					view.getImages().addAll(picList.getObjects());
					view.notifyDataSetChanged();
					view.refreshSuccess();
				} else if (picList.getObjects() != null
						&& !picList.getObjects().isEmpty()) {
					view.getImages().addAll(picList.getObjects());
					view.notifyDataSetChanged();
					view.loadmoreSuccess();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case NEWS_TYPE_LIST:
			showShortToast("获取新闻列表失败");
			layout_error.setVisibility(View.VISIBLE);
			break;
		// Failures are routed by opertype in the same way as successes, so the view's matching
		// loading state is ended.
		case NEWS_LIST:
			int location = Integer.valueOf(netTask.getParams().get(
					"location"));
			NewsView view = views.get(location);
			String type = netTask.getParams().get("opertype");
			if ("0".equals(type)) {
				view.loadFailed();
			} else if ("1".equals(type)) {
				view.refreshFailed();
			} else {
				view.loadmoreFailed();
			}
			break;

		// Failures of the image request end up here, so the view gets no failure callback for
		// them.
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Every other failure type is ignored without a message.
		switch (failedType) {
		case -4:// 无网络
			showTextDialog(R.string.nonetwork);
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
		layout_error = findViewById(R.id.layout_error);
	}

	@Override
	protected void getExras() {
		if (getIntent() != null) {
			// Falls back to false when the extra is missing.
			lock = getIntent().getBooleanExtra("lock", false);
		}
	}

	@Override
	protected void setListener() {
		// The right title button is hidden, so the left button is the only title action.
		title.setText(R.string.news);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lock)
					startActivity(new Intent(mContext, MainActivity.class));
				finish();
			}
		});
		title_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Requests one page of a category's news; location and operType are only echoed back so that
	 * callBackForServerSuccess and callBackForServerFailed can act on the right NewsView.
	 */
	public void getNews(String typeId, int page, int location, String operType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", typeId);
		params.put("page", String.valueOf(page));
		params.put("location", String.valueOf(location));
		params.put("opertype", operType);
		AHSNetTask task = new AHSNetTask(AHSHttpInformation.NEWS_LIST, params) {

			@Override
			public Object parse(JSONObject jsonObject)
					throws DataParseException {
				// Each item in the page's array is turned into a NewsListInfo by this parse
				// override.
				return new HemaPageArrayResult<NewsListInfo>(jsonObject) {

					@Override
					public NewsListInfo parse(JSONObject jsonObject)
							throws DataParseException {
						return new NewsListInfo(jsonObject);
					}
				};
			}
		};
		getNetWorker().executeTask(task);
	}

	public void getNewsImage(String typeId, int page, int location,
			String operType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", typeId);
		// The image request always sends page "0", whatever page value was passed in.
		params.put("page", "0");
		params.put("location", String.valueOf(location));
		params.put("opertype", operType);
		AHSNetTask task = new AHSNetTask(AHSHttpInformation.NEWS_TOP_LIST,
				params) {

			@Override
			public Object parse(JSONObject jsonObject)
					throws DataParseException {
				return new HemaPageArrayResult<Pic>(jsonObject) {

					@Override
					public Pic parse(JSONObject jsonObject)
							throws DataParseException {
						return new Pic(jsonObject);
					}
				};
			}
		};
		getNetWorker().executeTask(task);

	}

	/**
	 * Sends no parameters; the reply drives how the tabs are built in callBackForServerSuccess.
	 */
	private void getNewsType() {
		AHSNetTask task = new AHSNetTask(AHSHttpInformation.NEWS_TYPE_LIST,
				new HashMap<String, String>()) {

			@Override
			public Object parse(JSONObject jsonObject)
					throws DataParseException {
				return new HemaPageArrayResult<NewsType>(jsonObject) {

					@Override
					public NewsType parse(JSONObject jsonObject)
							throws DataParseException {
						return new NewsType(jsonObject);
					}
				};
			}
		};
		getNetWorker().executeTask(task);
	}

	/**
	 * When lock is set, MainActivity is started first, and the base class result is still
	 * returned.
	 */
	@Override
	protected boolean onKeyBack() {
		if (lock)
			startActivity(new Intent(mContext, MainActivity.class));
		return super.onKeyBack();
	}
}
