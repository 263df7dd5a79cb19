/*
 * Plain holder for one request's outcome: status code, error, payload and success flag.
 */
package com.orange.pluglib.snetwork;

public class Resp<T> {
    public int code;
    public Exception error;
    public T data;
    public boolean success;
}
