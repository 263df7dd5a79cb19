/*
 * Generic response envelope: a status code, a message and a typed data payload.
 */
package com.orange.pluglib.entity;

public class BaseJson<T> {
    public int errorcode;// 1为OK，其他为失败
    public String message;
    public T data;
}
