/*
 * Lists key/value strings as a lettered list with pinned headers. A single-character key from A to
 * Z, or '#', is a header row of type 0, which PinnedSectionListView pins; every other key is a
 * selectable row of type 1. The row at position choice shows a mark, clicks on type-1 rows go to
 * the click listener, and getLetterStartIndex finds the header for a letter from the index strip.
 */
package com.orange.pluglib.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.orange.applib.base.ListLetterInterface;
import com.orange.pluglib.R;
import com.orange.pluglib.entity.KVString;
import com.orange.pluglib.utils.ViewHolder;

public class BranchChoiceAdapter extends AppAdapter<KVString> implements PinnedSectionListView.PinnedSectionListAdapter, ListLetterInterface {

    /**
     * Position of the marked row, fixed at construction.
     */
    private int choice;

    public BranchChoiceAdapter(Activity activity, int choice) {
        super(activity);
        this.choice = choice;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_winechooice, null);
        }
        TextView textView = ViewHolder.get(convertView, R.id.textView);
        textView.setText(mlist.get(position).key);
        View image = ViewHolder.get(convertView, R.id.image);

        if (position == choice) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header rows ignore clicks; only type-1 rows reach the listener.
                if(getItemViewType(position) == 1) {
                    mItemViewClickListener.onItemViewClicked(v, position, v);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        String key = mlist.get(position).key;
        // charAt(0) runs before the length check, so an empty key throws here.
        char first =key.charAt(0);
        // For example, "B" and "#" are headers, while "b" (lowercase) and "Bx" (longer) are
        // ordinary rows.
        if(key.length() <=1 && ((first >='A' && first <='Z') || first == '#')) {
            return 0;
        } else {
            return  1;
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getLetterStartIndex(String s) {
        if(mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {
                String key = mlist.get(i).key;
                // The whole key is compared, ignoring case, with the first character of s, so only
                // a one-character key such as a header can match. When nothing matches, the list
                // jumps to row 0.
                if(key.toLowerCase().equals(s.substring(0, 1).toLowerCase())) {
                    return i;
                }
            }
        }
        return 0;
    }
}
