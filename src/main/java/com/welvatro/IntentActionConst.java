/*
 * Intent action names shared across the app, held in one interface.
 */
package com.welvatro;

public interface IntentActionConst {
	/**
	 * 实现接收天气变化的Action
	 */
	public static final String WeatherAction = "com.welvatro.hm_ahs.action.weather";

}
