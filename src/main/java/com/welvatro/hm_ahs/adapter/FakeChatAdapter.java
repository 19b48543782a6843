/*
 * Renders chat messages one per row. The timestamp shows only when it differs from the row above.
 * The avatar and nickname sit on the right for the current user and on the left for others. Each
 * message shows either text or a thumbnail. Images go through the list view's task queue, with
 * index 0 for the avatar and 1 for the thumbnail in the same row. Tapping a thumbnail opens the
 * large version in a ShowLargeImageView attached to rootView.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class FakeChatAdapter extends ListRowAdapter<ChatMsg> implements View.OnClickListener {
	private View rootView;
	private XtomListView listView;

	public FakeChatAdapter(Context mContext, View rootView,
			ArrayList<ChatMsg> chatMsgs, XtomListView listView) {
		super(mContext, chatMsgs, R.layout.listitem_fakechat);
		this.rootView = rootView;
		this.listView = listView;
	}

	@Override
	protected void setData(View view, ChatMsg msg, int position) {
		// 时间与上一条显示的不同时才显示
		String time = AHSUtil.transTimeChat(msg.getRegdate());
		String last = position == 0 ? null : AHSUtil.transTimeChat(list
				.get(position - 1).getRegdate());
		// Example: if this message and the previous one format to the same string, the time is
		// hidden. The first row has no previous message, so any non-null time shows there. A null
		// time never shows.
		msg.setTimeVisiable(time != null && !time.equals(last));
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setVisibility(msg.isTimeVisiable() ? View.VISIBLE : View.GONE);
		tv_time.setText(time);

		// 发送者是当前用户时显示在右边
		String myId = AHSApplication.getInstance().getCurrentUser().getId();
		// A message whose client_id is null counts as someone else's.
		boolean mine = myId.equals(msg.getClient_id());
		ImageView avatarOther = (ImageView) view.findViewById(R.id.avatar_other);
		ImageView avatarMine = (ImageView) view.findViewById(R.id.avatar_mine);
		avatarOther.setVisibility(mine ? View.GONE : View.VISIBLE);
		avatarMine.setVisibility(mine ? View.VISIBLE : View.GONE);
		((LinearLayout) view.findViewById(R.id.layout_msg))
				.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		loadImage(position, 0, mine ? avatarMine : avatarOther,
				msg.getAvatar());
		((TextView) view.findViewById(R.id.nickname)).setText(msg.getNickname());

		// 1文本；2图片(item1小图，item2大图)
		boolean text = "1".equals(msg.getMsgtype());
		TextView content = (TextView) view.findViewById(R.id.tv_content);
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		content.setVisibility(text ? View.VISIBLE : View.GONE);
		// Any msgtype other than "1" is treated as an image message.
		image.setVisibility(text ? View.GONE : View.VISIBLE);
		if (text) {
			content.setText(msg.getContent());
		} else {
			loadImage(position, 1, image, msg.getItem1());
			image.setTag(msg);
			image.setOnClickListener(this);
		}
	}

	/**
	 * A path that is not a valid URL clears the view's image instead of queuing a load.
	 */
	private void loadImage(int position, int index, ImageView view, String path) {
		try {
			URL url = new URL(path);
			listView.addTask(position, index, new XtomImageTask(view, url,
					mContext));
		} catch (MalformedURLException e) {// url错误
			view.setImageBitmap(null);
		}
	}

	@Override
	public void onClick(View v) {
		ChatMsg msg = (ChatMsg) v.getTag();
		ShowLargeImageView mView = new ShowLargeImageView(mContext, rootView);
		mView.show();
		mView.setImageURL(msg.getItem2());
	}
}
