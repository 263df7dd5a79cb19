// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (AMap's SDK and
// servers are not available here). A fix is the device's newest last known location of the gps,
// network or fused provider (LocationManager); its address comes from android.location.Geocoder.
// Under Robolectric a test or the start sets both: shadowOf(locationManager).setLastKnownLocation(..)
// and shadowOf(AMapLocationClient.getGeocoder(context)).setFromLocation(..).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    /** Reports a fix; for interval updates it comes back after the interval. */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (l == null) {
                return;
            }
            if (!option.onceLocation) {
                main.postDelayed(this, option.interval);
            }
            l.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The Geocoder addresses come from: one per application, so a test can set its answers. */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.SIMPLIFIED_CHINESE);
            geocoderContext = app;
        }
        return geocoder;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** The listener hears on the main thread (posted to its Handler), as with the SDK. */
    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * A fix is only the newest last known position, read and geocoded on the main thread when the
     * report runs, unlike the SDK, which works out fresh positions itself.
     */
    private AMapLocation locate() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[] {"gps", "network", "fused"}) {
                Location l = lastKnown(lm, provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return failure(12, "缺少定位权限", e.toString());
        }
        if (best == null) {
            return failure(13, "定位失败，没有可用的位置", "no last known location (gps, network, fused)");
        }
        AMapLocation fix = new AMapLocation(best);
        if (option.needAddress) {
            try {
                List<Address> found = getGeocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    fix.setAddress(found.get(0));
                } else {
                    fix.locationDetail = "no address for this position";
                }
            } catch (Exception e) {
                fix.locationDetail = "no address: " + e;
            }
        }
        return fix;
    }

    private static Location lastKnown(LocationManager lm, String provider) {
        try {
            return lm.getLastKnownLocation(provider);
        } catch (IllegalArgumentException e) {
            return null; // no such provider on this device
        }
    }

    private static AMapLocation failure(int code, String info, String detail) {
        AMapLocation fix = new AMapLocation(new Location("lbs"));
        fix.errorCode = code;
        fix.errorInfo = info;
        fix.locationDetail = detail;
        return fix;
    }
}
