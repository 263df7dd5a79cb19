/*
 * Empty abstract support Fragment that the fragment bases in this package extend.
 */
package com.orange.applib.base;

import android.support.v4.app.Fragment;

public abstract class StatedFragment extends Fragment {
}
