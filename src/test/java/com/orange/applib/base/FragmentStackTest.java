/*
 * Drives a FragmentOnlySupportActivity subclass whose fragment stack lives in
 * android.R.id.content, loading Screen fragments one at a time. The tests check that a push hides
 * the previous top, that backPressed removes the top and shows the one beneath, that onBackPressed
 * with only the root left finishes the activity, and that removeFragment by class spares the top.
 * They also check that result codes and permission grants reach stacked and child fragments. Each
 * Screen logs what it receives in received, and assertions compare that list's toString.
 */
package com.orange.applib.base;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentStackTest {

    public static class StackActivity extends FragmentOnlySupportActivity {
        @Override
        public int getContainerId() {
            return android.R.id.content;
        }
    }

    public static class Screen extends BaseFragment {
        /**
         * Entries read "requestCode:extra" for results and "granted requestCode" for permissions.
         */
        final List<String> received = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A null Intent is logged as "requestCode:null", so a missing extra and a missing
            // Intent look alike.
            received.add(requestCode + ":" + (data == null ? null : data.getStringExtra("k")));
        }

        @Override
        public void onPermissionGiven(int requestCode, String permission) {
            received.add("granted " + requestCode);
        }
    }

    /**
     * A separate class only so that removeFragment(Other.class) can pick out some entries of the
     * stack and leave the Screen entries.
     */
    public static class Other extends Screen {
    }

    private StackActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(StackActivity.class);
    }

    /**
     * Idling the main looper runs any transaction loadFragment left pending, so the fragment is
     * added before the caller asserts; the same instance is returned for use in later checks.
     */
    private <T extends Screen> T load(T screen) {
        activity.loadFragment(screen);
        shadowOf(activity.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void pushCoversTheTopAndBackUncoversIt() {
        Screen root = load(new Screen());
        Screen second = load(new Screen());
        assertTrue(second.isVisible());
        assertTrue(root.isHidden());

        // The test expects backPressed to pop one level without finishing, while onBackPressed
        // below, with only the root left, finishes the activity.
        activity.backPressed();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(second.isAdded());
        assertTrue(root.isVisible());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeFragmentKeepsTheTopAndOtherClasses() {
        Screen root = load(new Screen());
        Other older = load(new Other());
        Screen middle = load(new Screen());
        Other top = load(new Other());

        // The stack is root, older, middle, top; only older goes, because the top entry is kept
        // even though it is also an Other.
        activity.removeFragment(Other.class);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(older.isAdded());
        assertTrue(root.isAdded() && middle.isAdded() && top.isAdded());

        // Popping top now uncovers middle, which shows that older is no longer between them.
        activity.backPressed();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(middle.isVisible());
    }

    @Test
    public void pushedCodeReachesStackedAndChildFragmentsAtOnce() {
        Screen parent = load(new Screen());
        Screen child = new Screen();
        // The child sits in the parent's child fragment manager, not on the activity stack, so
        // delivery must reach nested fragments.
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        Screen top = load(new Screen());

        // No idle follows this call, so the assertions expect request code 104 and the extra "v"
        // to arrive synchronously, including at the hidden parent.
        activity.pushMsgToSubFragments(false, 104, new Intent().putExtra("k", "v"));
        assertEquals("[104:v]", parent.received.toString());
        assertEquals("[104:v]", child.received.toString());
        assertEquals("[104:v]", top.received.toString());
    }

    @Test
    public void permissionReachesFragmentsOnceGranted() {
        Screen parent = load(new Screen());
        Screen child = new Screen();
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();

        // Until the permission is granted, neither the request nor a result of -1
        // (PackageManager.PERMISSION_DENIED) may call onPermissionGiven.
        activity.requestPermission(146, Manifest.permission.CAMERA);
        assertTrue(child.received.isEmpty());
        activity.onRequestPermissionsResult(146, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(child.received.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the application holds the permission, the request is expected to report code 146 at
        // once to both the child and the parent.
        activity.requestPermission(146, Manifest.permission.CAMERA);
        assertEquals("[granted 146]", child.received.toString());
        assertEquals("[granted 146]", parent.received.toString());
    }
}
