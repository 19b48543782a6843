/*
 * Shows one news category as a list with a paged strip of headline pictures above it, driven by
 * the hosting NewsActivity. The constructor and the refresh and load-more listeners ask the
 * activity for data with the category id, the page, this view's index and a mode flag. The
 * activity fills the lists returned by getNews and getImages, then calls back notifyDataSetChanged
 * and one of the load, refresh or load-more result methods. The page counter is the only state the
 * requests share: refresh resets it, load-more advances it, and a failed load-more steps it back.
 */
package com.welvatro.hm_ahs.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.NewsActivity;
import com.welvatro.hm_ahs.activity.NewsDetailActivity;
import com.welvatro.hm_ahs.activity.NewsDetailWebViewActivity;
import com.welvatro.hm_ahs.adapter.ListRowAdapter;
import com.welvatro.hm_ahs.adapter.NewsImageViewPagerAdapter;
import com.welvatro.hm_ahs.model.NewsListInfo;
import com.welvatro.hm_ahs.model.NewsType;
import com.welvatro.hm_ahs.model.Pic;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 一个新闻分类的页面：头条图片和新闻列表，可下拉刷新、上拉加载更多。
 * 数据由NewsActivity的getNews、getNewsImage获取，结果放入getNews()、getImages()后回调本类。
 */
public class NewsView extends FrameLayout {
	/**
	 * The context must be a NewsActivity, or the constructor throws ClassCastException.
	 */
	private NewsActivity activity;
	private int index;// 在NewsActivity页面列表中的位置
	private NewsType type;
	private int page;
	/**
	 * The adapters keep these same list objects, so new data reaches the screen only by changing
	 * their contents and then calling notifyDataSetChanged.
	 */
	private List<NewsListInfo> news = new ArrayList<NewsListInfo>();
	private List<Pic> images = new ArrayList<Pic>();

	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private ViewPager pager;// 头条图片
	private ListRowAdapter<NewsListInfo> adapter;

	public NewsView(Context context, int index, NewsType type) {
		super(context);
		this.activity = (NewsActivity) context;
		this.index = index;
		this.type = type;
		LayoutInflater.from(context).inflate(
				R.layout.pageritem_rllistview_progress, this);
		findView();
		setListener();
		// First load: the list stays hidden behind the progress bar until loadDone or loadFailed.
		activity.getNews(type.getId(), page, index, "0");
		activity.getNewsImage(type.getId(), page, index, "0");
	}

	private void findView() {
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		// The pager sits in a wrapping frame so that, hidden, the header takes no height.
		FrameLayout header = new FrameLayout(activity);
		pager = new ViewPager(activity);
		pager.setVisibility(View.GONE);
		// 160 dp in pixels: at density 2.0 the pager is 320 px high.
		header.addView(pager, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int) (160 * getResources()
						.getDisplayMetrics().density)));
		listView.addHeaderView(header);
	}

	private void setListener() {
		pager.setAdapter(new NewsImageViewPagerAdapter(activity, images) {
			@Override
			protected void onItemClick(int position) {
				// A headline picture's id is the id of its news.
				open(pics.get(position).getId(), null);
			}
		});
		adapter = new ListRowAdapter<NewsListInfo>(activity, news,
				R.layout.listitem_news) {
			@Override
			protected void setData(View view, NewsListInfo info, int position) {
				((TextView) view.findViewById(R.id.tv_title)).setText(info
						.getTitle());
				((TextView) view.findViewById(R.id.tv_readcount)).setText(info
						.getReadcount());
				activity.loadImage((ImageView) view.findViewById(R.id.iv_image),
						info.getImgurl());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header and the empty row have no item.
				NewsListInfo info = (NewsListInfo) parent
						.getItemAtPosition(position);
				if (info != null) {
					open(info.getId(), info.getLink_url());
				}
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh starts again at page 0 and asks for pictures too; load-more below asks
				// for news only.
				page = 0;
				activity.getNews(type.getId(), page, index, "1");
				activity.getNewsImage(type.getId(), page, index, "1");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is advanced before asking, e.g. from 0 to 1 for the second page;
				// loadmoreFailed takes it back.
				page++;
				activity.getNews(type.getId(), page, index, "2");
			}
		});
	}

	/**
	 * 打开新闻：有外链地址的用网页打开
	 */
	private void open(String id, String url) {
		// A missing or empty link opens the in-app detail screen by id; any other link opens the
		// web view with both id and link.
		if (url == null || url.isEmpty()) {
			activity.startActivity(new Intent(activity, NewsDetailActivity.class)
					.putExtra("id", id));
		} else {
			activity.startActivity(new Intent(activity,
					NewsDetailWebViewActivity.class).putExtra("id", id)
					.putExtra("url", url));
		}
	}

	/**
	 * Returns the live list, not a copy; the activity writes into it.
	 */
	public List<NewsListInfo> getNews() {
		return news;
	}

	public List<Pic> getImages() {
		return images;
	}

	public void notifyDataSetChanged() {
		// Visibility follows the picture list on each call, so a refresh that returns no pictures
		// hides the strip again.
		pager.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
		pager.getAdapter().notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 首次加载完成
	 */
	public void loadDone() {
		// Swaps the progress bar for the list; later refreshes show their progress through the
		// layout instead.
		progressBar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 首次加载失败：同样显示列表(空行)，可下拉重新获取
	 */
	public void loadFailed() {
		loadDone();
	}

	public void refreshSuccess() {
		layout.refreshSuccess();
	}

	public void refreshFailed() {
		layout.refreshFailed();
	}

	public void loadmoreSuccess() {
		layout.loadmoreSuccess();
	}

	public void loadmoreFailed() {
		// The page was not loaded, so the next load-more asks for it again.
		page--;
		layout.loadmoreFailed();
	}
}
