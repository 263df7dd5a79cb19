/*
 * Generic JSON envelope with a status string and a payload field of type T.
 */
package com.orange.pluglib.network;

public class NBaseJson<T> {

	public String stauts;
	public T userList;

}
