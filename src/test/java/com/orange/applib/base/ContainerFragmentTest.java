/*
 * Checks that a ContainerFragment built by init from a header fragment, a content fragment and an
 * arguments bundle comes back intact after being replaced and popped off the back stack. Both
 * children must still be added under its child fragment manager with no duplicates, the content
 * view must be attached again, and the bundle must still reach the content fragment.
 */
package com.orange.applib.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContainerFragmentTest {

    /**
     * Each child returns a plain FrameLayout, so there is a real view whose reattachment after the
     * pop can be checked.
     */
    public static class Part extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @Test
    public void returningFromTheBackStackKeepsTheChildrenAndTheirArguments() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Part header = new Part();
        Part content = new Part();
        Bundle arguments = new Bundle();
        arguments.putString("k", "v");
        ContainerFragment container = ContainerFragment.init(activity, header, content, arguments);
        // commitNow attaches the container synchronously, so the replace below has something to
        // take off screen.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();

        // commit only queues the replace; executePendingTransactions runs it before the pop,
        // otherwise the pop could run against a stack that is still empty.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Part())
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The immediate pop restores the container synchronously, so the assertions see the
        // restored state without idling the looper.
        activity.getSupportFragmentManager().popBackStackImmediate();

        assertTrue(content.isAdded() && header.isAdded());
        // Exactly two children means that restoring the container does not add header and content
        // a second time.
        assertEquals(2, container.getChildFragmentManager().getFragments().size());
        assertNotNull(content.getView().getParent());
        assertEquals("v", content.getArguments().getString("k"));
    }
}
