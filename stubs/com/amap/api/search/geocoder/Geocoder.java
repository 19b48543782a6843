/*
 * Stand-in for AMap's search SDK (a map service no registry serves in this form):
 * reverse geocoding. With no place data here, the address of a point names its coordinates.
 */
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {

	public Geocoder(Context context) {
	}

	/**
	 * 逆地理编码: 三组结果, 每组至多count1/count2/count3个地址; radius为搜索半径(米)
	 */
	public List<List<Address>> getFromLocation(double lat, double lng, int count1, int count2,
			int count3, int radius) throws AMapException {
		String name = String.format(Locale.CHINA, "%s%.5f° %s%.5f°", lat < 0 ? "南纬" : "北纬",
				Math.abs(lat), lng < 0 ? "西经" : "东经", Math.abs(lng));
		List<List<Address>> result = new ArrayList<List<Address>>();
		for (int count : new int[] { count1, count2, count3 }) {
			List<Address> list = new ArrayList<Address>();
			if (count > 0) {
				Address address = new Address(Locale.CHINA);
				address.setLatitude(lat);
				address.setLongitude(lng);
				address.setFeatureName(name);
				address.setAddressLine(0, name);
				list.add(address);
			}
			result.add(list);
		}
		return result;
	}
}
