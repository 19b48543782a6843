/*
 * Stand-in for AMap's location SDK (a device service no registry serves in this form):
 * the outcome of a request, code 0 when it succeeded.
 */
package com.amap.api.location;

public class AMapLocException {
	private final int errorCode;
	private final String errorMessage;

	public AMapLocException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
