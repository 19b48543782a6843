package com.welvatro.hm_ahs.model;

/**
 * The live weather as the map service reported it. Filled by WeatherAMap, not read from JSON.
 */
public class WeatherAMapInfo {
	private String city;// 城市
	private String weather;// 天气
	private String windDir;// 风向
	private String windPower;// 风力
	private String humidity;// 湿度
	private String reportTime;// 发布时间
	private String temperature;// 气温(摄氏度)

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setWindDir(String windDir) {
		this.windDir = windDir;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

}
