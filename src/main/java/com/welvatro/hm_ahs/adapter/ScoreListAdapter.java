/*
 * Shows the coin history one entry per row, with its description, time and coin amount followed by
 * 金币.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.ScoreListInfo;

import java.util.List;

/**
 * 金币记录：说明、时间、金币数
 */
public class ScoreListAdapter extends ListRowAdapter<ScoreListInfo> {

	public ScoreListAdapter(Context mContext, List<ScoreListInfo> list) {
		super(mContext, list, R.layout.listitem_score);
	}

	@Override
	protected void setData(View view, ScoreListInfo info, int position) {
		((TextView) view.findViewById(R.id.tv_content)).setText(info.getContent());
		((TextView) view.findViewById(R.id.tv_time)).setText(info.getRegdate());
		((TextView) view.findViewById(R.id.tv_score)).setText(info.getScore()
				+ "金币");
	}
}
