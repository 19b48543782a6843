/*
 * Stand-in for AMap's location SDK (a device service no registry serves in this form):
 * the listener that receives location fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
