/*
 * Stand-in for AMap's location SDK (a device service no registry serves in this form):
 * location updates and the live weather. Like an emulator's sensors, the device's answers are
 * system properties: amap.location.lat and amap.location.lng (with amap.location.province and
 * amap.location.city) give the fix; amap.weather.city, .weather, .temperature, .winddir,
 * .windpower, .humidity and .reporttime give the live weather. With none set there is no fix
 * and the weather service cannot be reached. Answers come on the main thread after the request
 * returns.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationManagerProxy {
	/** 服务不可达时的错误码 */
	private static final int ERROR_UNREACHABLE = 30;
	private static final String[] WEATHER_KEYS = { "city", "weather", "winddir", "windpower",
			"humidity", "reporttime", "temperature" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** 注册定位监听: 设备有定位时在主线程报一次 */
	public void requestLocationUpdates(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		final String lat = System.getProperty("amap.location.lat");
		final String lng = System.getProperty("amap.location.lng");
		if (lat == null || lng == null)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener))
					listener.onLocationChanged(new AMapLocation(provider, Double.parseDouble(lat),
							Double.parseDouble(lng), System.getProperty("amap.location.province", ""),
							System.getProperty("amap.location.city", "")));
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
	}

	/** 请求天气; 只答实时天气 (weatherType 1) */
	public void requestWeatherUpdates(int weatherType, final AMapLocalWeatherListener listener) {
		String[] values = new String[WEATHER_KEYS.length];
		boolean set = false;
		for (int i = 0; i < values.length; i++) {
			values[i] = System.getProperty("amap.weather." + WEATHER_KEYS[i]);
			set |= values[i] != null;
			if (values[i] == null)
				values[i] = "";
		}
		final AMapLocalWeatherLive live;
		if (set) {
			if (values[5].length() == 0)
				values[5] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
						.format(new Date());
			live = new AMapLocalWeatherLive(new AMapLocException(0, "success"), values[0],
					values[1], values[2], values[3], values[4], values[5], values[6]);
		} else {
			live = new AMapLocalWeatherLive(new AMapLocException(ERROR_UNREACHABLE,
					"weather service unreachable"), null, null, null, null, null, null, null);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWeatherLiveSearched(live);
			}
		});
	}
}
