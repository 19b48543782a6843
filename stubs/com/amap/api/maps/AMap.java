/*
 * Stand-in for AMap's map SDK (a map service no registry serves in this form):
 * the map: its camera, markers and listeners. A tap is projected (Web Mercator, 256 px
 * tiles) from the camera to a point, and goes to a marker within reach or else to the map.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {
	/** 点中marker的距离(像素) */
	private static final double MARKER_REACH = 30;

	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 10;
	private MyLocationStyle myLocationStyle;
	private Location myLocation;
	private LocationSource locationSource;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	/**
	 * Only stored: this stub never builds an info window, while AMap builds one through this
	 * adapter.
	 */
	private InfoWindowAdapter infoWindowAdapter;

	AMap() {
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** 打开时向定位源要位置, 关闭时停掉它 */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null)
			return;
		if (enabled)
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		else
			locationSource.deactivate();
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	/** 点击视图上(x,y)处, 视图大小width x height */
	void tap(float x, float y, int width, int height) {
		double size = 256 * Math.pow(2, zoom);
		double[] centre = toWorld(target, size);
		double px = centre[0] + x - width / 2.0, py = centre[1] + y - height / 2.0;
		for (Marker marker : markers) {
			double[] m = toWorld(marker.getPosition(), size);
			// Here a marker whose listener returns false, or any tap when no marker listener is
			// set, falls through to the next marker and then to onMapClick. In AMap, a tapped
			// marker never fires a map click, and its default action shows the marker's info
			// window.
			if (Math.hypot(m[0] - px, m[1] - py) <= MARKER_REACH && onMarkerClickListener != null
					&& onMarkerClickListener.onMarkerClick(marker))
				return;
		}
		if (onMapClickListener != null)
			onMapClickListener.onMapClick(new LatLng(
					Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / size)))),
					px / size * 360 - 180));
	}

	private static double[] toWorld(LatLng p, double size) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return new double[] { (p.longitude + 180) / 360 * size,
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}
}
