package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.hm_ahs.AHSActivity;

/**
 * 每页一张图片的翻页适配器：子类给出第position页的图片地址，点击时调用onItemClick
 */
public abstract class ImagePagerAdapter extends PagerAdapter {
	protected AHSActivity activity;

	public ImagePagerAdapter(Context mContext) {
		// Images load through the hosting activity's imageWorker, so the context must be an
		// AHSActivity.
		this.activity = (AHSActivity) mContext;
	}

	protected abstract String getImgurl(int position);

	/**
	 * 点击第position页
	 */
	protected void onItemClick(int position) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView view = new ImageView(activity);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		activity.loadImage(view, getImgurl(position));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(position);
			}
		});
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

	@Override
	public int getItemPosition(Object object) {
		// Callers refill their lists in place and then notify, so every page is rebuilt.
		return POSITION_NONE;
	}
}
