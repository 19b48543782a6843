/*
 * Supplies one JifenStoreFragment per type string to a view pager; a null type array gives zero
 * pages.
 */
package com.welvatro.hm_ahs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvatro.hm_ahs.fragment.JifenStoreFragment;

public class JifenStoreFragmentPagerAdapter extends FragmentPagerAdapter {
	private String[] types;

	public JifenStoreFragmentPagerAdapter(FragmentManager fm, String[] types) {
		super(fm);
		this.types = types;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
		return new JifenStoreFragment(types[position]);
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.length;
	}
}
