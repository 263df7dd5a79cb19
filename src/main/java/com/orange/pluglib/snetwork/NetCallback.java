package com.orange.pluglib.snetwork;

/**
 * Result callback for a request; both methods receive the requested url.
 */
public interface NetCallback<T> {
    void onSuccess(String url, T t);
    void onFail(String url, int code, Exception e);
}
