/*
 * Stand-in for AMap's location SDK (a device service no registry serves in this form):
 * a weather forecast, which the app never asks for.
 */
package com.amap.api.location;

public class AMapLocalWeatherForecast {
}
