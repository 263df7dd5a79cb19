package com.orange.pluglib.network;

import retrofit.RetrofitError;

/**
 * VRequest posts both calls to the main thread. flag is the request's flag, or "" when none was
 * set.
 */
public interface NetDataCallBack<T> {

    /**
     * 网络访问成功
     *
     * @param flag 数据标识
     * @param msg  数据
     */
    public void onAccessSuccess(String flag, T msg);

    /**
     * 网络访问失败
     *
     * @param flag 数据标识
     * @param msg  错误信息
     */
    public void onAccessFail(String flag, RetrofitError msg);

}
