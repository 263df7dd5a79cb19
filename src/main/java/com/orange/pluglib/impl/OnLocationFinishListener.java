/*
 * Callback that receives the AMap location result once a location request finishes.
 */
package com.orange.pluglib.impl;

import com.amap.api.location.AMapLocation;

public interface OnLocationFinishListener {
    /**
     * 定位完成的回调
     *
     * @param amapLocation
     */
    public void onMapLocationCall(AMapLocation amapLocation);

}
