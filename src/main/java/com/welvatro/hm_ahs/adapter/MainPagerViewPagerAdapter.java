/*
 * Feeds the home banner an effectively endless run of pages that cycle through the list, and sends
 * a tap to whichever home activity hosts it.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;

import com.welvatro.hm_ahs.activity.MainActivity;
import com.welvatro.hm_ahs.activity.MainActivity_bak;
import com.welvatro.hm_ahs.model.MainPageListInfo;

import java.util.List;

/**
 * 首页轮播图：页数很大，第position页显示第position % size项，点击交给显示它的页面(MainActivity或MainActivity_bak)的pageItemEvent
 */
public class MainPagerViewPagerAdapter extends ImagePagerAdapter {
	private List<MainPageListInfo> list;

	public MainPagerViewPagerAdapter(Context mContext, List<MainPageListInfo> list) {
		super(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		// MainActivity starts at size*200 so the banner can be swiped both ways; an empty list
		// gives no pages.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	protected String getImgurl(int position) {
		// With three items, page 7 shows item 7 % 3 = 1; onItemClick uses the same mapping to pick
		// the tapped item.
		return list.get(position % list.size()).getImgurl();
	}

	@Override
	protected void onItemClick(int position) {
		MainPageListInfo info = list.get(position % list.size());
		if (activity instanceof MainActivity_bak)
			((MainActivity_bak) activity).pageItemEvent(info);
		else
			((MainActivity) activity).pageItemEvent(info);
	}
}
