/*
 * Immutable pair of arbitrary objects; key and value are fixed at construction.
 */
package com.orange.pluglib.entity;

public class KVObject{
	public final Object key;
	public final Object value;

	public KVObject(Object k, Object v){
		key = k;
		value = v;
	}
}
