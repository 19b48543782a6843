package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.ShopcarActivity;
import com.welvatro.hm_ahs.model.Cart;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 购物车列表：每行可勾选、可删除
 */
public class CartAdapter extends HemaAdapter implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private ArrayList<Cart> carts;
	private XtomListView listView;
	/** 正在删除的商品，删除成功后由ShopcarActivity从列表中移除 */
	public Cart cart;

	public CartAdapter(Context mContext, ArrayList<Cart> carts,
			XtomListView listView) {
		super(mContext);
		this.carts = carts;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// 没有数据时返回1，用于显示空视图
		return isEmpty() ? 1 : carts.size();
	}

	@Override
	public boolean isEmpty() {
		return carts == null || carts.size() == 0;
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
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_cart, null);
			ViewHolder holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.delete = convertView.findViewById(R.id.delete);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		}
		ViewHolder holder = (ViewHolder) convertView
				.getTag(R.id.TAG_VIEWHOLDER);
		Cart cart = carts.get(position);
		try {
			URL url = new URL(cart.getImgurl());
			listView.addTask(position, 0, new XtomImageTask(holder.image, url,
					mContext));
		} catch (MalformedURLException e) {// url错误
			holder.image.setImageBitmap(null);
		}
		holder.name.setText(cart.getName());
		holder.price.setText(cart.getPrice() + "元");
		// 先去掉监听，复用的行设置勾选状态时不触发
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(cart.isChecked());
		holder.checkBox.setTag(cart);
		holder.checkBox.setOnCheckedChangeListener(this);
		holder.delete.setTag(cart);
		holder.delete.setOnClickListener(this);
		return convertView;
	}

	private static class ViewHolder {
		CheckBox checkBox;
		ImageView image;
		TextView name;
		TextView price;
		View delete;
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		setAllChecked(true);
	}

	/**
	 * 全不选
	 */
	public void deselectAll() {
		setAllChecked(false);
	}

	private void setAllChecked(boolean checked) {
		for (Cart c : carts) {
			c.setChecked(checked);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((Cart) buttonView.getTag()).setChecked(isChecked);
		// 全部勾选时"全选"框随之勾上，否则取消
		boolean all = true;
		for (Cart c : carts) {
			all = all && c.isChecked();
		}
		((ShopcarActivity) mContext).setSelectAll(all);
	}

	@Override
	public void onClick(View v) {
		cart = (Cart) v.getTag();
		ShopcarActivity activity = (ShopcarActivity) mContext;
		String token = activity.getUser_2().getToken();
		activity.getNetWorker().cartOperate(token, cart.getId(), "1");
	}
}
