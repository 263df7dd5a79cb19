/*
 * Callback contract that receives a boolean on or off state change.
 */
package com.orange.applib.impl;

public interface OnColorDeterListener {
    public void onChange(boolean turnOn);
}
