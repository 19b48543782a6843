/*
 * Binds a list of Client records to rows that show a rounded avatar and a nickname in an
 * XtomListView. getView inflates a row once, caches its child views in a ViewHolder, and then
 * setData fills it. Avatar downloads are queued on the list view, which is why the adapter holds
 * it. A null or empty list shows as one placeholder row from the base adapter.
 */
package com.welvatro.hm_ahs.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.Client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class FriendAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<Client> clients;
	private XtomListView listView;

	public FriendAdapter(AHSActivity mContext, ArrayList<Client> clients,
			XtomListView listView) {
		super(mContext);
		this.clients = clients;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. Null or zero clients gives 1, so the list still draws one
		// row, which getView turns into the placeholder; 3 clients gives 3.
		int c = clients == null ? 0 : clients.size();
		return c == 0 ? 1 : clients.size();
	}

	@Override
	public boolean isEmpty() {
		int c = clients == null ? 0 : clients.size();
		return c == 0;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_friend, null);
			ViewHolder holder = new ViewHolder();
			findView(convertView, holder);
			// The holder is stored under the TAG_VIEWHOLDER key, so the row's plain tag stays
			// free; recycled rows skip inflation and reuse this holder.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		}
		ViewHolder holder = (ViewHolder) convertView
				.getTag(R.id.TAG_VIEWHOLDER);
		Client client = clients.get(position);
		setData(position, holder, client);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Client client) {
		try {
			String path = client.getAvatar();
			URL pathurl = new URL(path);
			// 下载图片
			XtomImageTask task = new XtomImageTask(holder.avatar, pathurl,
					mContext, null) {
				@Override
				public void setBitmap(Bitmap bitmap) {
					// Each downloaded bitmap is rounded with a 15.0f corner radius before the base
					// task sets it.
					super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(
							bitmap, 15.0f));
				}
			};
			// The task is registered with the list view under this row's position instead of
			// running here.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			// An avatar string that is not a valid URL clears the image, so a recycled row does
			// not keep the previous client's avatar.
			holder.avatar.setImageBitmap(null);
		}
		holder.nickname.setText(client.getNickname());
		// The bound Client is stored on the item view's tag, so onClick can recover it from the
		// clicked view.
		holder.view.setTag(client);
		holder.view.setOnClickListener(this);
	}

	private void findView(View view, ViewHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.view = view.findViewById(R.id.allitem);
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView nickname;
		View view;
	}

	@Override
	public void onClick(View v) {
		Client client = (Client) v.getTag();
		switch (v.getId()) {
		default:
			break;
		}
	}
}
