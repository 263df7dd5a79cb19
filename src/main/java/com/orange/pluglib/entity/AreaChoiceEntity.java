/*
 * A chosen area, stored through Model, keeping both the id and the name for area, city and
 * province.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.database.Model;

/**
 * 地区选择实体
 */

public class AreaChoiceEntity extends Model {

    public int area_id;

    public String area_name;

    public String city_name;

    public String province_name;

    public int city_id;

    public int province_id;
}
