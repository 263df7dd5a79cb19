/*
 * Callback contract that receives an int order state on click.
 */
package com.orange.applib.impl;

public interface OnOrderClickListener {
    public void onOrderClick(int orderState);
}
