/*
 * BaseFragment whose subclasses must provide a show method.
 */
package com.orange.applib.base;

public abstract class TabFragment extends BaseFragment {

    public abstract void show();
}
