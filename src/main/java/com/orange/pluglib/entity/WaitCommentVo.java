/*
 * Serializable holder of two public strings, a name and a date.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;

public class WaitCommentVo implements Serializable {

	public String name;
	public String date;

}
