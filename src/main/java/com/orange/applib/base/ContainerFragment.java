/*
 * Hosts up to three child fragments in the header, content and footer slots of one layout. The
 * init factories store the children and nest the caller's bundle under "arguments". onCreateView
 * unwraps that bundle, lets a ControlFragment content supply its header and footer, and merges
 * their arguments in. It then gives the same bundle to each child and adds them all in one
 * transaction, hiding any empty slot.
 */
package com.orange.applib.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.R;

public class ContainerFragment extends StatedFragment {

    public Fragment header;
    public Fragment footer;
    public Fragment content;

    /**
     * The given bundle is nested rather than merged, so onCreateView can pull it back out as one
     * object.
     */
    public static ContainerFragment init(Activity mActivity, Fragment header, Fragment content, Fragment footer, Bundle arguments) {
        ContainerFragment container = new ContainerFragment();
        container.header = header;
        container.content = content;
        container.footer = footer;
        Bundle bundle = new Bundle();
        bundle.putParcelable("arguments", arguments);
        container.setArguments(bundle);
        return container;
    }

    public static ContainerFragment init(Activity mActivity, Fragment header, Fragment content, Bundle arguments) {
        return init(mActivity, header, content, null, arguments);
    }

    /**
     * Header and footer stay null here; onCreateView asks the ControlFragment for them.
     */
    public static ContainerFragment init(Activity mActivity, ControlFragment content) {
        ContainerFragment container = new ContainerFragment();
        Bundle bundle = new Bundle();
        // An empty bundle stands in when the content has no arguments, so the unwrapped bundle is
        // non-null on this path.
        bundle.putParcelable("arguments", content.getArguments() == null ? new Bundle() : content.getArguments());
        container.setArguments(bundle);
        container.content = content;
        return container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_basefragment, container, false);
        // This one bundle object is shared by every child, so keys merged from the header and
        // footer are visible to all of them.
        Bundle arguments = getArguments().getParcelable("arguments");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (content == null) {
            view.findViewById(R.id.content).setVisibility(View.GONE);
        } else if (!content.isAdded()) {
            if (content instanceof ControlFragment) {
                ControlFragment controlFragment = (ControlFragment) content;
                // On this path the header and footer are rebuilt from the content each time,
                // replacing any passed to init.
                header = controlFragment.getHeaderFragment(arguments);
                if (header != null && header.getArguments() != null) {
                    // putAll copies the header's keys into the shared bundle, overwriting
                    // same-named keys, before the footer is built from it.
                    arguments.putAll(header.getArguments());
                }
                footer = controlFragment.getFooter(arguments);
                if (footer != null && footer.getArguments() != null) {
                    arguments.putAll(footer.getArguments());
                }
            }
            content.setArguments(arguments);
            transaction.add(R.id.content, content, "content");
            transaction.show(content);

        }
        if (header == null) {
            view.findViewById(R.id.header).setVisibility(View.GONE);
        } else if (!header.isAdded()) {
            header.setArguments(arguments);
            transaction.add(R.id.header, header, "header");
            transaction.show(header);
        }
        if (footer == null) {
            view.findViewById(R.id.footer).setVisibility(View.GONE);
        } else if (!footer.isAdded()) {
            footer.setArguments(arguments);
            transaction.add(R.id.footer, footer, "footer");
            transaction.show(footer);

        }
        // Commits even after state has been saved, accepting that this change may be lost on
        // restore.
        transaction.commitAllowingStateLoss();
        return view;
    }

    private View view;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (content != null) {
            // Only the content is told about hide and show; the header and footer are not.
            content.onHiddenChanged(hidden);
        }
    }

    @Override
    public String toString() {
        return content + "==>" + header + "==>" + getTag();
    }
}
