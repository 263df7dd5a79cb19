// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (AMap's SDK is not
// available here).
package com.amap.api.location;

public interface AMapLocationListener {
    /** Called on the main thread with each fix, or with an error code when there is none. */
    void onLocationChanged(AMapLocation location);
}
