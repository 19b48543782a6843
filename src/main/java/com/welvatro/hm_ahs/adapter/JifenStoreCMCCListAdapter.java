/*
 * Lists point-store items. Each row shows a name, a coin cost, a struck-through cash price, the
 * remaining stock, the total stock and an image. getView reuses rows through a ViewHolder kept in
 * the plain view tag, and setData rebinds every field on each call. Images load through whichever
 * of the two activity base classes the context is. A null or empty list yields one placeholder
 * row.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSFragmentActivity;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.JifenStoreListInfo;

import java.util.List;

public class JifenStoreCMCCListAdapter extends HemaAdapter {
	private Context context;
	private List<JifenStoreListInfo> list;

	public JifenStoreCMCCListAdapter(Context mContext,
			List<JifenStoreListInfo> list) {
		super(mContext);
		this.context = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Returns 1 when the list is empty, so getView emits the single placeholder row; otherwise
		// there is one row per item.
		return isEmpty() ? 1 : list.size();
	}

	@Override
	public boolean isEmpty() {
		return list == null || list.isEmpty();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_jifenstorecmcc, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	private void findView(View view, ViewHolder holder) {
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_store = (TextView) view.findViewById(R.id.tv_store);
		holder.tv_total = (TextView) view.findViewById(R.id.tv_total);
		holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
	}

	private void setData(final ViewHolder holder, int position) {
		JifenStoreListInfo info = list.get(position);
		holder.tv_name.setText(info.getName());
		holder.tv_score.setText(info.getScore() + "金币");
		holder.tv_price.setText(info.getPrice() + "元");
		Paint paint = holder.tv_price.getPaint();
		paint.setAntiAlias(true);
		// OR-ing in the strike-through flag keeps the paint's other flags, and repeating it on a
		// recycled row changes nothing.
		paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		String store = info.getStore();
		// The prefix is added only when isNull rejects the value; otherwise the raw value is set
		// unchanged, so a recycled row is still overwritten.
		if (!isNull(store)) {
			store = "剩余" + store;
		}
		holder.tv_store.setText(store);
		String total = info.getTotal();
		if (!isNull(total)) {
			total = "总量" + total;
		}
		holder.tv_total.setText(total);
		// With a context that is neither activity type, no image is loaded into this row.
		if (context instanceof AHSActivity) {
			((AHSActivity) context).loadImage(holder.iv_image,info.getImgurl());
		}else if (context instanceof AHSFragmentActivity) {
			((AHSFragmentActivity) context).loadImage(holder.iv_image,info.getImgurl());
		}
	}

	private static class ViewHolder {
		ImageView iv_image;
		TextView tv_name, tv_score, tv_price, tv_store, tv_total;
	}
}
