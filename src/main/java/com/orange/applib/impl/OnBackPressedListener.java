/*
 * Callback contract for code that reacts to the back key.
 */
package com.orange.applib.impl;

/**
 * 点击回退键所做的事件实现接口
 */
public interface OnBackPressedListener {
    public void OnBackKeyDown();
}
