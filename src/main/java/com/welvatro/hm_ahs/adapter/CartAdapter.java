/*
 * Shows cart items with image, name, price, a tick box and a delete button, and keeps the screen's
 * select-all box in step with the ticks. Tick state lives on each Cart, so selectAll, deselectAll
 * and single ticks all write there and rows redraw from it. Delete sends a cart operation through
 * the hosting ShopcarActivity's net worker, and the item stays in the list until that activity
 * removes it.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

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
public class CartAdapter extends ListRowAdapter<Cart> implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private XtomListView listView;
	/** 正在删除的商品，删除成功后由ShopcarActivity从列表中移除 */
	public Cart cart;

	public CartAdapter(Context mContext, ArrayList<Cart> carts,
			XtomListView listView) {
		super(mContext, carts, R.layout.listitem_cart);
		this.listView = listView;
	}

	@Override
	protected void setData(View view, Cart cart, int position) {
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		try {
			URL url = new URL(cart.getImgurl());
			listView.addTask(position, 0, new XtomImageTask(image, url,
					mContext));
		} catch (MalformedURLException e) {// url错误
			image.setImageBitmap(null);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(cart.getName());
		((TextView) view.findViewById(R.id.tv_price)).setText(cart.getPrice()
				+ "元");
		// 先去掉监听，复用的行设置勾选状态时不触发
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(null);
		// This is how selectAll and deselectAll show their change: notifyDataSetChanged reruns
		// setData, which copies each Cart's flag to its box.
		checkBox.setChecked(cart.isChecked());
		checkBox.setTag(cart);
		checkBox.setOnCheckedChangeListener(this);
		View delete = view.findViewById(R.id.delete);
		delete.setTag(cart);
		delete.setOnClickListener(this);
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
		for (Cart c : list) {
			c.setChecked(checked);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((Cart) buttonView.getTag()).setChecked(isChecked);
		// 全部勾选时"全选"框随之勾上，否则取消
		boolean all = true;
		for (Cart c : list) {
			// Example: with three items of which two are ticked, ticking the third leaves all true
			// and the select-all box is ticked; unticking any one clears it.
			all = all && c.isChecked();
		}
		((ShopcarActivity) mContext).setSelectAll(all);
	}

	@Override
	public void onClick(View v) {
		cart = (Cart) v.getTag();
		ShopcarActivity activity = (ShopcarActivity) mContext;
		String token = activity.getCurrentUser().getToken();
		// cart is set before the request so that the reply can be matched to this item; "1" is the
		// operation type sent for a delete.
		activity.getNetWorker().cartOperate(token, cart.getId(), "1");
	}
}
