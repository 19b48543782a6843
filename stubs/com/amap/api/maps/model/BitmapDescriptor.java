/*
 * Stand-in for AMap's map SDK (a map service no registry serves in this form):
 * a marker's icon.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
