// Stand-in for the AMap location SDK's AMapLocationClientOption (the SDK is served by no registry).
package com.amap.api.location;

public class AMapLocationClientOption {
	private long interval = 2000;

	/** Milliseconds between fixes. */
	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
