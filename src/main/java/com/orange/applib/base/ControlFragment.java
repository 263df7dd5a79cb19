/*
 * Content fragment that names its own header and, optionally, its footer for ContainerFragment to
 * place. By default it has no footer.
 */
package com.orange.applib.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class ControlFragment extends BaseFragment {

    protected abstract Fragment getHeaderFragment(Bundle arguments);

    public Fragment getFooter(Bundle arguments) {
        return null;
    }
}
