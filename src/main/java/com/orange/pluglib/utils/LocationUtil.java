/*
 * Wraps an AMap location client for one-shot or repeating high-accuracy location requests, keeping
 * the latest fix in a static field and formatting fixes as readable text. Each start method
 * configures the shared option object, installs a listener on the client and starts it. Non-null
 * fixes are posted to an internal handler as finish messages, which formats them. stopLocation
 * destroys the client and nulls both client and option, and the start methods use both without
 * null checks, so none may be called on the instance afterwards.
 */
package com.orange.pluglib.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orange.pluglib.impl.OnLocationFinishListener;

/**
 * 处理定位
 */

public class LocationUtil {
    /**
     * Message codes for mHandler: each start method posts start, finish carries an AMapLocation in
     * obj, and start and stop have empty branches.
     */
    public final static int MSG_LOCATION_START = 0;
    public final static int MSG_LOCATION_FINISH = 1;
    public final static int MSG_LOCATION_STOP = 2;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    private Context mcontext;

    //获取上一次的定位值
    public static AMapLocation lastLocation;

    /**
     * Static, so it returns the latest fix stored by the one-shot path of any instance, or null
     * until one has arrived.
     */
    public static AMapLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread creating
     * this object; overriding dispatchMessage means messages are handled here directly, not
     * through handleMessage.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION_FINISH:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // The text is not kept; the effects of this call are its log line and, on a
                    // failed fix, the city and district it rewrites on the location.
                    String result = getLocationStr(loc);
                    break;
                case MSG_LOCATION_STOP:

                    break;
                case MSG_LOCATION_START:

                    break;
            }
        }
    };


    /**
     * Client and option are created once here and reused by every start call until stopLocation.
     */
    public LocationUtil(Context context) {
        //初始化client
        this.mcontext = context;
        locationClient = new AMapLocationClient(mcontext);
        locationOption = new AMapLocationClientOption();
    }

    /**
     * 开始定位一次
     */
    public void startOnly() {
        startOnly(null);
    }

    /**
     * Sets a single-fix option with address info, registers a listener that forwards the result,
     * then starts the client.
     */
    public void startOnly(final OnLocationFinishListener listener) {
        // 设置定位参数
        locationOption.setOnceLocation(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置高精度定位模式
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The caller's listener runs first and receives even a null location; only a
                // non-null fix is stored and posted.
                if (listener != null) {
                    listener.onMapLocationCall(aMapLocation);
                }
                if (null != aMapLocation) {
                    // Stores the same object that is posted, so the failure text written by
                    // getLocationStr also shows up in lastLocation.
                    lastLocation = aMapLocation;
                    Message msg = mHandler.obtainMessage();
                    msg.obj = aMapLocation;
                    msg.what = MSG_LOCATION_FINISH;
                    mHandler.sendMessage(msg);
                }
            }
        });
        locationOption.setNeedAddress(true); // 设置是否返回地址信息（默认返回地址信息）
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        // Queued after startLocation returns; the handler's start branch does nothing with it.
        mHandler.sendEmptyMessage(MSG_LOCATION_START);
    }

    /**
     * 定时启动
     * time 秒数
     */
    public void startOnly(long time) {
        // 设置定位参数
        locationOption.setOnceLocation(false);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置高精度定位模式
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Unlike the one-shot path, repeated fixes are only posted and never stored in
                // lastLocation.
                if (null != aMapLocation) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = aMapLocation;
                    msg.what = MSG_LOCATION_FINISH;
                    mHandler.sendMessage(msg);
                }
            }
        });
        // Seconds become milliseconds here: a time of 5 gives an interval of 5000 ms.
        locationOption.setInterval(time * 1000);//间隔时间
        locationOption.setNeedAddress(true); // 设置是否返回地址信息（默认返回地址信息）
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        mHandler.sendEmptyMessage(MSG_LOCATION_START);
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        // Stops first, then destroys; the null checks make a second call harmless, because the
        // first call nulls the client.
        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
        }
        if (locationClient != null) {
            // 销毁定位客户端
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Builds a multi-line summary of a fix and returns null for a null fix. It is synchronized on
     * the class, so concurrent callers format one location at a time. On a failed fix it also
     * overwrites the location's city and district with the error info, changing the object the
     * caller passed.
     */
    public static synchronized String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败
        // The desc extra is appended with no line break before the status text.
        Bundle bundle = location.getExtras();
        // The desc entry is read only when the extras bundle exists and has that key.
        if (bundle != null && bundle.containsKey("desc")) {
            sb.append("desc:" + bundle.getString("desc"));
        }
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");

            // The comparison ignores case, so both "GPS" and "gps" take the first branch; a null
            // provider would throw here.
            if (location.getProvider().equalsIgnoreCase("gps")) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : " + location.getSatellites() + "\n");
            } else {
                // 提供者是GPS时是没有以下信息的
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
            }
        } else {
            //定位失败
            location.setCity("定位失败:" + location.getErrorInfo());
            location.setDistrict("定位失败:" + location.getErrorInfo());
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }

        //解析定位结果，
        String result = sb.toString();
        // Logged at info level under the tag test before returning.
        Log.i("test", result);
        return result;
    }
}
