/*
 * Stand-in for AMap's map SDK (a map service no registry serves in this form):
 * what feeds the map its own location.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
