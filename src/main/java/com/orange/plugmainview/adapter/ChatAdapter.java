/*
 * Lays out chat rows as alternating bubbles, with even positions using the left layout and odd
 * positions the right one. Each getView call inflates a fresh view for its type against the
 * parent, without attaching it, and binds no text.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.plugmainview.R;

public class ChatAdapter extends AppAdapter<String> {

    private static final int TYPR_TIME = 0;
    private static final int TYPE_LEFT = 1;
    private static final int TYPE_RIGHT = 2;

    public ChatAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getViewTypeCount() {
        // This count must exceed every value getItemViewType returns, because the list uses view
        // types as indices into its recycler; the returned values here are 1 or 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 0 gives the left type, 1 the right type and 2 the left type again.
        if (position % 2 == 0) {
            return TYPE_LEFT;
        }
        return TYPE_RIGHT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_LEFT:
                convertView = mlayoutInflater.inflate(R.layout.item_chat_left, parent, false);
                break;
            case TYPE_RIGHT:
                convertView = mlayoutInflater.inflate(R.layout.item_chat_right, parent, false);
                break;
        }

        return convertView;
    }
}
