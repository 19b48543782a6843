/*
 * Stand-in for AMap's location SDK (a device service no registry serves in this form):
 * the live weather that a weather request answers.
 */
package com.amap.api.location;

public class AMapLocalWeatherLive {
	private final AMapLocException exception;
	private final String city, weather, windDir, windPower, humidity, reportTime, temperature;

	public AMapLocalWeatherLive(AMapLocException exception, String city, String weather,
			String windDir, String windPower, String humidity, String reportTime,
			String temperature) {
		this.exception = exception;
		this.city = city;
		this.weather = weather;
		this.windDir = windDir;
		this.windPower = windPower;
		this.humidity = humidity;
		this.reportTime = reportTime;
		this.temperature = temperature;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}

	public String getWeather() {
		return weather;
	}

	public String getWindDir() {
		return windDir;
	}

	public String getWindPower() {
		return windPower;
	}

	public String getHumidity() {
		return humidity;
	}

	public String getReportTime() {
		return reportTime;
	}

	public String getTemperature() {
		return temperature;
	}
}
