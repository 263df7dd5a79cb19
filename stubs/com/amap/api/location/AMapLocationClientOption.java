// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption (AMap's SDK is
// not available here): the settings AMapLocationClient reads.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Only high accuracy (every provider) is offered here. */
    public enum AMapLocationMode { Hight_Accuracy }

    boolean onceLocation;
    long interval = 2000;
    boolean needAddress = true;

    /** true: one fix, then stop; false: a fix every interval until stopped. */
    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    /**
     * The mode is ignored, so every provider is always read; the SDK's own enum also has
     * Battery_Saving and Device_Sensors, which limit the sources it uses.
     */
    public void setLocationMode(AMapLocationMode mode) {
    }

    /** Milliseconds between fixes; at least 1000. */
    public void setInterval(long millis) {
        interval = Math.max(1000, millis);
    }

    /** Whether each fix carries its address (from the Geocoder). */
    public void setNeedAddress(boolean need) {
        needAddress = need;
    }
}
