package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.AHSUtil;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.ChatMsg;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 聊天消息列表：自己的消息在右，对方的在左；图片消息点击看大图
 */
public class FakeChatAdapter extends HemaAdapter implements View.OnClickListener {
	private View rootView;
	private ArrayList<ChatMsg> chatMsgs;
	private XtomListView listView;

	public FakeChatAdapter(Context mContext, View rootView,
			ArrayList<ChatMsg> chatMsgs, XtomListView listView) {
		super(mContext);
		this.rootView = rootView;
		this.chatMsgs = chatMsgs;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// 没有数据时返回1，用于显示空视图
		return isEmpty() ? 1 : chatMsgs.size();
	}

	@Override
	public boolean isEmpty() {
		return chatMsgs == null || chatMsgs.size() == 0;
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
					R.layout.listitem_fakechat, null);
			ViewHolder holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.avatarOther = (ImageView) convertView
					.findViewById(R.id.avatar_other);
			holder.avatarMine = (ImageView) convertView
					.findViewById(R.id.avatar_mine);
			holder.msgLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_msg);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		}
		ViewHolder holder = (ViewHolder) convertView
				.getTag(R.id.TAG_VIEWHOLDER);
		setData(position, holder, chatMsgs.get(position));
		return convertView;
	}

	private void setData(int position, ViewHolder holder, ChatMsg msg) {
		// 时间与上一条显示的不同时才显示
		String time = AHSUtil.transTimeChat(msg.getRegdate());
		String last = position == 0 ? null : AHSUtil.transTimeChat(chatMsgs
				.get(position - 1).getRegdate());
		msg.setTimeVisiable(time != null && !time.equals(last));
		holder.time.setVisibility(msg.isTimeVisiable() ? View.VISIBLE : View.GONE);
		holder.time.setText(time);

		// 发送者是当前用户时显示在右边
		String myId = AHSApplication.getInstance_2().getUser_2().getId();
		boolean mine = myId.equals(msg.getClient_id());
		holder.avatarOther.setVisibility(mine ? View.GONE : View.VISIBLE);
		holder.avatarMine.setVisibility(mine ? View.VISIBLE : View.GONE);
		holder.msgLayout.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		loadImage(position, 0, mine ? holder.avatarMine : holder.avatarOther,
				msg.getAvatar());
		holder.nickname.setText(msg.getNickname());

		// 1文本；2图片(item1小图，item2大图)
		boolean text = "1".equals(msg.getMsgtype());
		holder.content.setVisibility(text ? View.VISIBLE : View.GONE);
		holder.image.setVisibility(text ? View.GONE : View.VISIBLE);
		if (text) {
			holder.content.setText(msg.getContent());
		} else {
			loadImage(position, 1, holder.image, msg.getItem1());
			holder.image.setTag(msg);
			holder.image.setOnClickListener(this);
		}
	}

	private void loadImage(int position, int index, ImageView view, String path) {
		try {
			URL url = new URL(path);
			listView.addTask(position, index, new XtomImageTask(view, url,
					mContext));
		} catch (MalformedURLException e) {// url错误
			view.setImageBitmap(null);
		}
	}

	private static class ViewHolder {
		TextView time;
		ImageView avatarOther;
		ImageView avatarMine;
		LinearLayout msgLayout;
		TextView nickname;
		TextView content;
		ImageView image;
	}

	@Override
	public void onClick(View v) {
		ChatMsg msg = (ChatMsg) v.getTag();
		ShowLargeImageView mView = new ShowLargeImageView(mContext, rootView);
		mView.show();
		mView.setImageURL(msg.getItem2());
	}
}
