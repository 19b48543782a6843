/*
 * Stand-in for AMap's location SDK (a device service no registry serves in this form):
 * the listener of a weather request.
 */
package com.amap.api.location;

public interface AMapLocalWeatherListener {
	void onWeatherLiveSearched(AMapLocalWeatherLive live);

	void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast);
}
