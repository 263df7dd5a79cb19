/*
 * Empty FragmentActivity subclass that adds no behavior of its own.
 */
package com.orange.applib.base;

import android.support.v4.app.FragmentActivity;

public class PlugBaseActivity extends FragmentActivity {
}
