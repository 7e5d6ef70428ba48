// Stand-in for the AMap location SDK's AMapLocationListener (the SDK is served by no registry).
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
