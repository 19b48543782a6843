/*
 * Lists notices with their read state and, for friend requests not yet agreed, an agree button.
 * Tapping, agreeing and deleting by long press all go through operate. operate sends a notice
 * operation for the notice held in the public notice field, and each handler sets that field from
 * the view's tag first. The request is only sent here; opening the detail screen does not wait for
 * its reply.
 */
package com.welvatro.hm_ahs.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.AHSFragment;
import com.welvatro.hm_ahs.AHSNetWorker;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.NoticeInfoActivity;
import com.welvatro.hm_ahs.model.Notice;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * 通知列表：点击查看(未读的置为已读)，长按删除，好友请求可同意。
 * 操作的结果由 NoticePagerAdapter 按 notice 处理
 */
public class NoticeAdapter extends ListRowAdapter<Notice> implements
		View.OnClickListener, View.OnLongClickListener {

	private AHSNetWorker netWorker;
	public Notice notice;// 当前操作的通知

	public NoticeAdapter(AHSFragment mFragment, ArrayList<Notice> notices,
			XtomListView listView, AHSNetWorker netWorker) {
		super(mFragment.getActivity(), notices, R.layout.listitem_notice);
		this.netWorker = netWorker;
	}

	@Override
	protected void setData(View view, Notice notice, int position) {
		((TextView) view.findViewById(R.id.tv_content)).setText(notice
				.getContent());
		TextView tv_looktype = (TextView) view.findViewById(R.id.tv_looktype);
		if ("1".equals(notice.getLooktype())) {
			tv_looktype.setText(R.string.unread);
		} else if ("3".equals(notice.getLooktype())) {
			tv_looktype.setText(R.string.agreed);
		} else {
			tv_looktype.setText(null);
		}
		// keytype 2：好友请求，keyid 为申请人
		Button btn_agree = (Button) view.findViewById(R.id.btn_agree);
		boolean request = "2".equals(notice.getKeytype())
				&& !"3".equals(notice.getLooktype());
		// Once a request notice is marked agreed (looktype "3"), the button disappears on the next
		// redraw.
		btn_agree.setVisibility(request ? View.VISIBLE : View.GONE);
		btn_agree.setTag(notice);
		btn_agree.setOnClickListener(this);
		View allitem = view.findViewById(R.id.allitem);
		allitem.setTag(notice);
		allitem.setOnClickListener(this);
		allitem.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.btn_agree:
			operate("5");
			break;
		case R.id.allitem:
			// Only unread notices trigger the read operation, so opening a notice that is already
			// read sends nothing.
			if ("1".equals(notice.getLooktype())) {
				operate("1");
			}
			Intent it = new Intent(mContext, NoticeInfoActivity.class);
			it.putExtra("notice", notice);
			mContext.startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		notice = (Notice) v.getTag();
		new AlertDialog.Builder(mContext).setItems(R.array.delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any item picked from the list deletes, since which is ignored.
						operate("3");// 删除
					}
				}).show();
		// Returning true consumes the long press, so the row's click handler does not also open
		// the notice.
		return true;
	}

	private void operate(String operatetype) {
		String token = AHSApplication.getInstance().getCurrentUser().getToken();
		netWorker.noticeSaveoperate(token, notice.getId(), notice.getKeytype(),
				notice.getKeyid(), operatetype);
	}
}
