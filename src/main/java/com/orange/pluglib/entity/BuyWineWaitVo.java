/*
 * Minimal item holding only a name string.
 */
package com.orange.pluglib.entity;

public class BuyWineWaitVo {

    public String name;
  }
