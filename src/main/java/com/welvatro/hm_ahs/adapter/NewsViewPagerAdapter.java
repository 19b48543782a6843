/*
 * Pages through prebuilt news views, one per category, each titled from the matching entry in
 * types. The views are only attached and detached here, never created, so a page keeps its state
 * between swipes.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.hm_ahs.model.NewsType;
import com.welvatro.hm_ahs.view.NewsView;

import java.util.List;

/**
 * 新闻分类翻页：每个分类一页NewsView，页标题为分类名
 */
public class NewsViewPagerAdapter extends PagerAdapter {
	private List<NewsType> types;
	private List<NewsView> views;

	public NewsViewPagerAdapter(Context mContext, List<NewsType> types,
			List<NewsView> views) {
		// Both lists are filled by NewsActivity after this is built, so sizes are read live.
		this.types = types;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// types is indexed alongside views, so it must have at least as many entries as views has
		// pages.
		return types.get(position).getName();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NewsView view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
