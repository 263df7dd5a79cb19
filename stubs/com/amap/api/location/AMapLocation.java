// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (AMap's SDK and servers are
// not available here): a device position with the address AMapLocationClient found for it.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String locationDetail = "";
    private String country = "", province = "", city = "", district = "", address = "", poiName = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** Fills the address fields, and the "desc" extra "province city district address". */
    void setAddress(Address a) {
        country = text(a.getCountryName());
        province = text(a.getAdminArea());
        city = text(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
        district = text(a.getSubLocality());
        address = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0))
                : province + city + district + text(a.getThoroughfare()) + text(a.getSubThoroughfare());
        poiName = text(a.getFeatureName());
        Bundle extras = getExtras() != null ? getExtras() : new Bundle();
        extras.putString("desc", province + " " + city + " " + district + " " + address);
        setExtras(extras);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** 0 for a fix; otherwise see getErrorInfo. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    /** 1 for a GPS fix, 5 for one from the network or fused provider. */
    public int getLocationType() {
        return "gps".equals(getProvider()) ? 1 : 5;
    }

    public int getSatellites() {
        return getExtras() == null ? 0 : getExtras().getInt("satellites");
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /** AMap's city code; Android's Address has none, so it is empty. */
    public String getCityCode() {
        return "";
    }

    /** AMap's area code; Android's Address has none, so it is empty. */
    public String getAdCode() {
        return "";
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
