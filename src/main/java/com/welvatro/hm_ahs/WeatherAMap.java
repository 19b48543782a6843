/*
 * Requests live weather from the AMap location service and publishes the outcome. A successful
 * result is copied into a WeatherAMapInfo, stored on AHSApplication, and announced with a
 * broadcast whose success extra is true. A failure sends the same action with success false and an
 * error text. Callers learn the result by listening for that broadcast, not through a return
 * value.
 */
package com.welvatro.hm_ahs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.LocationManagerProxy;
import com.welvatro.hm_ahs.model.WeatherAMapInfo;

/**
 * 得到高德地图的天气
 * 
 */
public class WeatherAMap {
	
	/**
	 * Single shared instance; the Context passed to the first getInstance call is kept for all
	 * later calls.
	 */
	private static WeatherAMap weatherAMap;
	/**
	 * 定位对象
	 */
	private LocationManagerProxy mLocationManagerProxy;
	private Context context;

	public static WeatherAMap getInstance(Context context) {
		if (weatherAMap == null) {
			weatherAMap = new WeatherAMap(context);
		}
		return weatherAMap;
	}

	private WeatherAMap(Context context) {
		this.context = context;
	}

	public void getWeather() {
		// A proxy reference is fetched again on every call, and each call registers a new
		// listener.
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// 请求实时天气
		mLocationManagerProxy.requestWeatherUpdates(
				1,
				new AMapLocalWeatherListener() {
					@Override
					public void onWeatherLiveSearched(
							AMapLocalWeatherLive weatherLive) {
						// 获取实时天气
						String error = "";
						// Success needs a non-null result and an error code of 0.
						if (weatherLive != null
								&& weatherLive.getAMapException()
										.getErrorCode() == 0) {
							WeatherAMapInfo weather = new WeatherAMapInfo();
							weather.setCity(weatherLive.getCity());
							weather.setWeather(weatherLive
									.getWeather());
							weather.setWindDir(weatherLive
									.getWindDir());
							weather.setWindPower(weatherLive
									.getWindPower());
							weather.setHumidity(weatherLive
									.getHumidity());
							weather.setReportTime(weatherLive
									.getReportTime());
							weather.setTemperature(weatherLive
									.getTemperature());
							// The cast assumes the application object is an AHSApplication.
							AHSApplication application = (AHSApplication) context
									.getApplicationContext();
							application.setWeather(weather);
							
							context.sendBroadcast(new Intent().setAction("com.welvatro.hm_ahs.action.weather")
							.putExtra("success", true));
						} else {
							if (weatherLive == null) {
								Log.d("getweather", "weatherLive is null");
								error = context.getResources().getString(
										R.string.getweathererror);
							} else {
								Log.d("getweather", weatherLive.getAMapException()
												.getErrorMessage());
								switch (weatherLive
										.getAMapException().getErrorCode()) {
								// Codes 22, 23 and 30 get the fixed no-network message; other
								// codes, and a null result, use the getweathererror string
								// resource.
								case 22:
								case 23:
								case 30:
									error = "当前无网络,无法显示天气信息";
									break;
								default:
									error = context.getResources()
											.getString(R.string.getweathererror);
									break;
								}
							}
							context.sendBroadcast(new Intent().setAction("com.welvatro.hm_ahs.action.weather")
									.putExtra("success", false).putExtra("error", error));
						}
					}

					@Override
					public void onWeatherForecaseSearched(
							AMapLocalWeatherForecast weatherForecast) {
						// 不需要
					}
				});
	}
}
