package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.App;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 应用推荐列表：图标、名称、介绍和任务金币，点击打开下载地址
 */
public class AppAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<App> apps;
	private XtomListView listView;

	public AppAdapter(Context mContext, ArrayList<App> apps,
			XtomListView listView) {
		super(mContext);
		this.apps = apps;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// 没有数据时返回1，用于显示空视图
		return isEmpty() ? 1 : apps.size();
	}

	@Override
	public boolean isEmpty() {
		return apps == null || apps.size() == 0;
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
					R.layout.listitem_app, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.tv_introduction);
			holder.point = (TextView) convertView.findViewById(R.id.tv_point);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		}
		ViewHolder holder = (ViewHolder) convertView
				.getTag(R.id.TAG_VIEWHOLDER);
		App app = apps.get(position);
		try {
			URL url = new URL(app.getImage());
			listView.addTask(position, 0, new XtomImageTask(holder.image, url,
					mContext));
		} catch (MalformedURLException e) {// url错误
			holder.image.setImageBitmap(null);
		}
		holder.name.setText(app.getAname());
		holder.introduction.setText(app.getIntroduction());
		holder.point.setText(app.getTask_point() + "金币");
		convertView.setTag(app);
		convertView.setOnClickListener(this);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
		TextView introduction;
		TextView point;
	}

	@Override
	public void onClick(View v) {
		App app = (App) v.getTag();
		Intent it = new Intent(Intent.ACTION_VIEW,
				Uri.parse(app.getDownload_android_url()));
		mContext.startActivity(it);
	}
}
