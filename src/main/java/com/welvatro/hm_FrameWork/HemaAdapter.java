/*
 * Base list adapter that supplies an empty-state text view and reserves its own view type for it,
 * for use when the adapter reports no data.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * @desc 列表适配器基类，提供数据为空时显示的空视图
 */
public abstract class HemaAdapter extends BaseAdapter {
	protected Context mContext;
	private String emptyString = "暂无数据";

	public HemaAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public HemaAdapter(HemaFragment fragment) {
		this(fragment.getActivity());
	}

	/**
	 * 设置数据为空时显示的文字
	 */
	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	/**
	 * 数据为空时的视图，显示emptyString并充满父视图
	 */
	public View getEmptyView(ViewGroup parent) {
		TextView view = new TextView(mContext);
		view.setText(emptyString);
		view.setGravity(Gravity.CENTER);
		// Before the parent has been laid out its height is 0, so the view falls back to wrapping
		// its text instead of filling the list.
		int height = parent.getHeight();
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				height > 0 ? height : AbsListView.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/**
	 * 空视图自成一类，不会被当作数据行交回重新填充
	 */
	@Override
	public int getItemViewType(int position) {
		// isEmpty is BaseAdapter's count check. Type 1 keeps the empty view apart from data rows
		// when views are recycled, which is why getViewTypeCount reports 2.
		return isEmpty() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 判断字符串是否为空(null或"")
	 */
	public boolean isNull(String str) {
		return str == null || str.length() == 0;
	}
}
