/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.orange.pluglib.entity;

public class WineLifeVo {
}
