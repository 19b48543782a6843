/*
 * Stand-in for AMap's location SDK (a device service no registry serves in this form):
 * a location fix with the province and city it lies in.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String province;
	private final String city;

	public AMapLocation(String provider, double lat, double lng, String province, String city) {
		super(provider);
		setLatitude(lat);
		setLongitude(lng);
		this.province = province;
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
