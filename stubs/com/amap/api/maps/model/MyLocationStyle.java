/*
 * Stand-in for AMap's map SDK (a map service no registry serves in this form):
 * how the map's own location is drawn.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
}
