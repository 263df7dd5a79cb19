/*
 * Runs an activity whose screens are fragments stacked in one container. stack mirrors the added
 * fragments in order, with the last one on top. loadFragment hides the top and adds the new
 * fragment, onBackPressed removes the top and shows the one under it, and removeFragment drops
 * instances of a class below the top. Each change runs under Locker.fragmentLock and commits with
 * commitAllowingStateLoss, which still commits after the state is saved. Activity results and
 * granted permissions go out through allFragments to every added fragment and its child fragments.
 */
package com.orange.applib.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import com.orange.applib.entity.AnimType;
import com.orange.applib.locker.Locker;

import java.util.ArrayList;
import java.util.List;

/**
 * 只有Fragment的Activity：Fragment一层层压入getContainerId()中，回退时弹出最上层
 */
public abstract class FragmentOnlySupportActivity extends PlugBaseActivity {

    /**
     * Own record of the stacked fragments in the order they were added. The fragment manager is
     * not asked for it, so every add or remove has to go through the methods below.
     */
    private final ArrayList<Fragment> stack = new ArrayList<>();

    public abstract int getContainerId();

    public void loadFragment(Fragment fragment) {
        loadFragment(fragment, AnimType.FADE);
    }

    /**
     * Adds the fragment over the current top, which is hidden until the new one is popped.
     */
    public void loadFragment(Fragment fragment, AnimType animType) {
        Locker.fragmentLock.lock();
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            animate(ft, animType);
            if (!stack.isEmpty()) {
                ft.hide(stack.get(stack.size() - 1));
            }
            // The animation name becomes the fragment's tag, and onBackPressed turns it back into
            // an AnimType to play the same animation on removal.
            ft.add(getContainerId(), fragment, animType.name());
            stack.add(fragment);
            ft.commitAllowingStateLoss();
        } finally {
            Locker.fragmentLock.unlock();
        }
    }

    /**
     * Removes the stacked instances of the class, except the top screen, which closes itself.
     */
    public void removeFragment(Class<? extends Fragment> cls) {
        Locker.fragmentLock.lock();
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Starts below the top and walks down, so removing an entry never shifts an index
            // still to be visited. A stack of one is left unchanged.
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (cls.isInstance(stack.get(i))) {
                    ft.remove(stack.remove(i));
                }
            }
            ft.commitAllowingStateLoss();
        } finally {
            Locker.fragmentLock.unlock();
        }
    }

    public void backPressed() {
        onBackPressed();
    }

    /**
     * Pops the top screen; with only the first screen left the activity closes.
     */
    @Override
    public void onBackPressed() {
        // With one screen left, or none, the activity closes instead of emptying the container.
        if (stack.size() <= 1) {
            finish();
            return;
        }
        Locker.fragmentLock.lock();
        try {
            Fragment top = stack.remove(stack.size() - 1);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            animate(ft, AnimType.valueOf(top.getTag()));
            ft.remove(top);
            // The fragment under the popped one was hidden by loadFragment and is shown again
            // here.
            ft.show(stack.get(stack.size() - 1));
            ft.commitAllowingStateLoss();
        } finally {
            Locker.fragmentLock.unlock();
        }
    }

    private void animate(FragmentTransaction ft, AnimType animType) {
        if (animType == AnimType.FADE) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Delivers the code and data at once to onActivityResult of every stacked fragment and of
     * their child fragments. The flag is false at every call site: broadcast to all.
     */
    public void pushMsgToSubFragments(boolean b, int requestCode, Intent data) {
        for (Fragment f : allFragments()) {
            f.onActivityResult(requestCode, Activity.RESULT_OK, data);
        }
    }

    /**
     * Asks for a permission; once granted, every fragment's onPermissionGiven gets the code.
     */
    public void requestPermission(int requestCode, String permission) {
        // When the permission is already granted, the fragments are told right away and no system
        // dialog is shown.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionGiven(requestCode, permission);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is checked, matching the single one requested above; a denial
        // calls nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGiven(requestCode, permissions[0]);
        }
    }

    private void permissionGiven(int requestCode, String permission) {
        for (Fragment f : allFragments()) {
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).onPermissionGiven(requestCode, permission);
            }
        }
    }

    private List<Fragment> allFragments() {
        List<Fragment> all = new ArrayList<>();
        // A copy of the stack is walked, so a callback that loads or removes a fragment does not
        // change the list being iterated.
        addWithChildren(all, new ArrayList<>(stack));
        return all;
    }

    private void addWithChildren(List<Fragment> all, List<Fragment> fragments) {
        for (Fragment f : fragments) {
            // Fragments not yet added, or already removed, are skipped together with their
            // children, and a parent always comes before its children.
            if (f.isAdded()) {
                all.add(f);
                addWithChildren(all, f.getChildFragmentManager().getFragments());
            }
        }
    }
}
