/*
 * Shows Client entries as avatar-and-nickname rows, or a single empty-view row when the list is
 * null or empty. Avatars load through image tasks queued on the owning XtomListView and are given
 * rounded corners before display. Tapping a row opens the client's info screen by id. In friend
 * mode, a long press stores the row's client in curClient and opens a dialog whose first item asks
 * the network worker to remove that friend, using the current user's token. The two constructors
 * differ only in taking an activity or a fragment as the owner.
 */
package com.welvatro.hm_ahs.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.AHSFragment;
import com.welvatro.hm_ahs.AHSNetWorker;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.ClientInfoActivity;
import com.welvatro.hm_ahs.model.Client;
import com.welvatro.hm_ahs.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class MemberAdapter extends HemaAdapter implements View.OnClickListener,View.OnLongClickListener {

	private ArrayList<Client> clients;
	private XtomListView listView;
	private AHSNetWorker netWorker;
	/**
	 * Written by onLongClick and later read for the dialog title and the removal request, so it
	 * always refers to the client from the most recent long press.
	 */
	public  Client curClient;
	/**
	 * When true, rows also get the long-press handler.
	 */
	private boolean isFriend;
	/**
	 * Created on the first long press and reused afterward.
	 */
	private AlertDialog.Builder builder;
	
	public MemberAdapter(AHSActivity mContext, ArrayList<Client> clients,
			XtomListView listView, AHSNetWorker netWorker, boolean isFriend) {
		super(mContext);
		this.clients = clients;
		this.listView = listView;
		this.netWorker = netWorker;
		this.isFriend = isFriend;
	}
	
	public MemberAdapter(AHSFragment mFragment, ArrayList<Client> clients,
			XtomListView listView, AHSNetWorker netWorker, boolean isFriend) {
		super(mFragment);
		this.clients = clients;
		this.listView = listView;
		this.netWorker = netWorker;
		this.isFriend = isFriend;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (clients == null)
			count = 0;
		else
			count = clients.size();
		// An empty or null list still yields one row, so the empty view can be drawn.
		return count == 0 ? 1 : clients.size();
	}

	@Override
	public boolean isEmpty() {
		int count = 0;
		if (clients != null)
			count = clients.size();
		return count == 0;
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
		View view = null;
		if (isEmpty())
			view = getEmptyView(parent);
		else {
			ViewHolder holder = null;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_friend, null);
				holder = new ViewHolder();
				findView(view, holder);
				// A keyed tag keeps the holder separate from the plain tag that setData sets to
				// the Client.
				view.setTag(R.id.TAG_VIEWHOLDER, holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
			}
			Client client = clients.get(position);
			setData(position, holder, client);

		}
		return view;

	}

	/**
	 * 功能描述：填充内容
	 * @param position
	 * @param holder
	 * @param client
	 */
	private void setData(int position, ViewHolder holder, Client client) {
		try {
			String path = client.getAvatar();
			// A null or unparseable avatar path throws MalformedURLException here and falls
			// through to the catch block.
			URL url = new URL(path);
			@SuppressWarnings("deprecation")
			XtomImageTask task = new ImageTask(holder.avatar, url, mContext, null);
			// The task is queued on the list view under this row's position and image index 0.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {// url错误
			// Clearing the image keeps a recycled row from showing the previous client's avatar.
			holder.avatar.setImageBitmap(null);
		}
		holder.nickname.setText(client.getNickname());
		// onClick and onLongClick read the Client back from this tag.
		holder.view.setTag(client);
		holder.view.setOnClickListener(this);
		if(isFriend){
			holder.view.setOnLongClickListener(this);
		}
	}

	/**
	 * 功能描述：实例化控件
	 * @param view
	 * @param holder
	 */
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
	
	//实现圆角头像
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(final Bitmap bitmap) {
			// Rounds the downloaded bitmap with a corner radius of 15 before the base class
			// displays it.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}

	}

	@Override
	public void onClick(View v) {
		Client client = (Client) v.getTag();
		// Only a click on the allitem view opens the info screen; any other id is ignored.
		switch (v.getId()) {
		case R.id.allitem:
			Intent it = new Intent(mContext, ClientInfoActivity.class);
			it.putExtra("id", client.getClient_id());
			mContext.startActivity(it);
			break;
		default:
			break;
		}
		
	}
	//长按事件
		@Override
		public boolean onLongClick(View v) {
			curClient = (Client) v.getTag();
			showLongDialog();
			// Returning true consumes the long press, so the normal click does not also fire.
			return true;
		}

		public void showLongDialog(){
			if (builder == null) {
				builder = new AlertDialog.Builder(mContext);
				builder.setTitle(curClient.getNickname());
				builder.setItems(R.array.delete, new LongItemListener());
			}
			// Because the builder is reused, the title is set again here to the nickname of the
			// client just pressed.
			builder.setTitle(curClient.getNickname());
			builder.show();
		}
		
		
		private class LongItemListener implements
		android.content.DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 of R.array.delete sends a removal request for curClient; any other index
				// does nothing.
				switch (which) {
				case 0://删除
					AHSApplication application = AHSApplication.getInstance();
					User user = application.getCurrentUser();
					netWorker.friendRemove(user.getToken(), curClient.getClient_id());
					break;

				default:
					break;
				}

			}
		}
}
