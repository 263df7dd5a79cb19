/*
 * Immutable pair of strings; key and value are final and set only by the constructor.
 */
package com.orange.pluglib.entity;

/**
 * map<String string>
 */
public class KVString {
    public final String key;
    public final String value;

    public KVString(String k, String v){
        key = k;
        value = v;
    }
}
