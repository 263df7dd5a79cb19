package com.orange.pluglib.snetwork;

/**
 * Result callback for a request; both methods receive the flag the request was made with.
 */
public interface NetCallback<T> {
    void onSuccess(String flag, T t);
    void onFail(String flag, int code, Exception e);
}
