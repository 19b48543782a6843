/*
 * Gives the store list its own type while reusing JifenStoreCMCCListAdapter's rows unchanged; the
 * constructor only passes its arguments up.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;

import com.welvatro.hm_ahs.model.JifenStoreListInfo;

import java.util.List;

/**
 * 金币商城列表(提现、充话费)：与JifenStoreCMCCListAdapter相同
 */
public class JifenStoreListAdapter extends JifenStoreCMCCListAdapter {

	public JifenStoreListAdapter(Context mContext, List<JifenStoreListInfo> list) {
		super(mContext, list);
	}
}
