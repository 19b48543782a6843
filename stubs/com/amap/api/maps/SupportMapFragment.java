/*
 * Stand-in for AMap's map SDK (a map service no registry serves in this form):
 * the support Fragment that holds the map. A tap on its view is a tap on the map.
 */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private AMap map;

	public SupportMapFragment() {
	}

	public AMap getMap() {
		if (map == null)
			map = new AMap();
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					getMap().tap(event.getX(), event.getY(), v.getWidth(), v.getHeight());
				return true;
			}
		});
		return view;
	}
}
