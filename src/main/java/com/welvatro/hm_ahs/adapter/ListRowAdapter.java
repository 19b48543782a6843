/*
 * Base adapter for lists that use one row layout per item. getView inflates the layout only when
 * no recycled view is offered, then lets the subclass fill it. An empty list counts as one row so
 * the empty view has a place: zero items give a count of 1 and that row is getEmptyView, while
 * three items give 3 ordinary rows.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.List;

/**
 * 一项一行的列表适配器：数据为空时只有一行空视图；子类给出行布局并填充一行
 */
public abstract class ListRowAdapter<T> extends HemaAdapter {
	protected List<T> list;
	private int layout;

	public ListRowAdapter(Context mContext, List<T> list, int layout) {
		super(mContext);
		this.list = list;
		this.layout = layout;
	}

	/**
	 * 填充第position行
	 */
	protected abstract void setData(View view, T info, int position);

	@Override
	public int getCount() {
		return isEmpty() ? 1 : list.size();
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public Object getItem(int position) {
		// The empty row has no item, so a click on it finds null.
		return isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent,
					false);
		}
		// A recycled view keeps whatever the last setData left, so subclasses set every field and
		// listener on each call.
		setData(convertView, list.get(position), position);
		return convertView;
	}
}
