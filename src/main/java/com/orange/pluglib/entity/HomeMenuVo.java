/*
 * Home menu entry pairing a resource id with a display name.
 */
package com.orange.pluglib.entity;

/**
 * 首页收索配置菜单
 */

public class HomeMenuVo {

   public int resid;
   public String name;


    public HomeMenuVo(){
    }

    public HomeMenuVo(int res,String n){
        resid = res;
        name = n;
    }
}
