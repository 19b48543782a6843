/*
 * Pages through recommended ads, one per page, and gives each page's large image URL to
 * ImagePagerAdapter, which builds and loads the page view.
 */
package com.welvatro.hm_ahs.adapter;

import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.model.AdRecommend;

import java.util.List;

/**
 * 推荐广告：每条广告一页，显示广告大图
 */
public class AdRecommendAdapter extends ImagePagerAdapter {
	private List<AdRecommend> adRecommends;

	public AdRecommendAdapter(AHSActivity mContext, List<AdRecommend> adRecommends) {
		super(mContext);
		this.adRecommends = adRecommends;
	}

	@Override
	public int getCount() {
		return adRecommends.size();
	}

	@Override
	protected String getImgurl(int position) {
		return adRecommends.get(position).getImage_large();
	}
}
