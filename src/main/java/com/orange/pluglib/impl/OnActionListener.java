/*
 * Callback that receives a string action plus any number of untyped payload objects.
 */
package com.orange.pluglib.impl;

public interface OnActionListener {
    public void onAction(String action, Object... msgObject);
}
