/*
 * Stored record of a picture location and a last-update time string.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.database.Model;

public class HomeListEntity extends Model {

    public String picture;  //SD地址

    public String time; // 记录上一次时间

    public String newFiled;

}
