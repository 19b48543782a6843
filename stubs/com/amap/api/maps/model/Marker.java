/*
 * Stand-in for AMap's map SDK (a map service no registry serves in this form):
 * a marker on the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> map;
	private final LatLng position;
	private final String title;

	/** map: the map's markers, which remove() leaves */
	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void remove() {
		map.remove(this);
	}
}
