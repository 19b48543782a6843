/*
 * Shows each exchange order as a row with its product name, coin cost, order time and a done or
 * in-progress label.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.OrderListInfo;

import java.util.List;

/**
 * 兑换订单：商品名称、所用金币、下单时间、处理状态
 */
public class OrderListAdapter extends ListRowAdapter<OrderListInfo> {

	public OrderListAdapter(Context mContext, List<OrderListInfo> list) {
		super(mContext, list, R.layout.listitem_order);
	}

	/**
	 * Every field is set on each call, which rows recycled by ListRowAdapter need.
	 */
	@Override
	protected void setData(View view, OrderListInfo info, int position) {
		((TextView) view.findViewById(R.id.tv_name)).setText(info.getName());
		((TextView) view.findViewById(R.id.tv_score)).setText(info.getScore()
				+ "金币");
		((TextView) view.findViewById(R.id.tv_time)).setText(info.getRegdate());
		// checkflag "1" means done (and deletable); anything else is still in progress.
		((TextView) view.findViewById(R.id.tv_state)).setText("1".equals(info
				.getCheckflag()) ? "已完成" : "处理中");
	}
}
