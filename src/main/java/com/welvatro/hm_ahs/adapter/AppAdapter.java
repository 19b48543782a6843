/*
 * Fills one list row per recommended app with its icon, name, introduction and coin reward.
 * Tapping a row opens the app's Android download link. Icons load through the list view's image
 * tasks, keyed by row position.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
public class AppAdapter extends ListRowAdapter<App> implements View.OnClickListener {
	private XtomListView listView;

	public AppAdapter(Context mContext, ArrayList<App> apps,
			XtomListView listView) {
		super(mContext, apps, R.layout.listitem_app);
		this.listView = listView;
	}

	@Override
	protected void setData(View view, App app, int position) {
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		try {
			URL url = new URL(app.getImage());
			listView.addTask(position, 0, new XtomImageTask(image, url,
					mContext));
		} catch (MalformedURLException e) {// url错误
			// Clearing the bitmap stops a recycled row from showing the previous app's icon when
			// this URL cannot be parsed.
			image.setImageBitmap(null);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(app.getAname());
		((TextView) view.findViewById(R.id.tv_introduction)).setText(app
				.getIntroduction());
		((TextView) view.findViewById(R.id.tv_point)).setText(app
				.getTask_point() + "金币");
		// The tag carries the App to onClick, since one listener serves every row.
		view.setTag(app);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		App app = (App) v.getTag();
		Intent it = new Intent(Intent.ACTION_VIEW,
				Uri.parse(app.getDownload_android_url()));
		// ACTION_VIEW hands the link to whichever installed app handles that kind of URI.
		mContext.startActivity(it);
	}
}
