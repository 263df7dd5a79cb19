/*
 * Serializable article entry with title, picture reference and content text.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;

/**
 * 自有莱吧
 */
public class CultureItemVo implements Serializable{
    public String title;
    public String picture;
    public String content;
}
