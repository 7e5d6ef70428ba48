// Stand-in for the old AMap search SDK's AMapException (the SDK is served by no registry): a failed search.
package com.amap.api.search.core;

public class AMapException extends Exception {
	public AMapException(String message, Throwable cause) {
		super(message, cause);
	}
}
