/*
 * Shows each favourite as a row with a title and an image, one row per CollectListInfo.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.CollectListInfo;

import java.util.List;

/**
 * 我的收藏：图标和名称
 */
public class CollectListAdapter extends ListRowAdapter<CollectListInfo> {

	public CollectListAdapter(Context mContext, List<CollectListInfo> list) {
		super(mContext, list, R.layout.listitem_collect);
	}

	/**
	 * Images load through the hosting activity, so the context passed in must be an AHSActivity or
	 * the cast fails.
	 */
	@Override
	protected void setData(View view, CollectListInfo info, int position) {
		((TextView) view.findViewById(R.id.tv_title)).setText(info.getTitle());
		((AHSActivity) mContext).loadImage(
				(ImageView) view.findViewById(R.id.iv_image), info.getImgurl());
	}
}
