/*
 * Stand-in for AMap's search SDK (a map service no registry serves in this form):
 * a failed search.
 */
package com.amap.api.search.core;

public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}
}
