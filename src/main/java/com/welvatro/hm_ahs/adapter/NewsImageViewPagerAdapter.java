/*
 * Pages through a news story's pictures, one Pic per page; the base class loads each image and
 * ignores taps.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;

import com.welvatro.hm_ahs.model.Pic;

import java.util.List;

/**
 * 新闻图片：每张Pic一页
 */
public class NewsImageViewPagerAdapter extends ImagePagerAdapter {
	protected List<Pic> pics;

	public NewsImageViewPagerAdapter(Context mContext, List<Pic> pics) {
		super(mContext);
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	protected String getImgurl(int position) {
		return pics.get(position).getImgurl();
	}
}
