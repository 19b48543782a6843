/*
 * Stand-in for AMap's map SDK (a map service no registry serves in this form):
 * makes marker icons.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
	/** 默认样式的marker图标, hue为色相(0-360) */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
