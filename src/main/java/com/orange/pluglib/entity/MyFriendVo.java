/*
 * Friend entry holding a name and a name_py string.
 */
package com.orange.pluglib.entity;

/**
 * 邮筒的
 */
public class MyFriendVo {
    public String name;
    public String name_py;
}
