/*
 * Shows each hot search word as a one-line row and opens a goods search for the tapped word.
 * getView reuses convertView when it is given one and rebinds both the text and the click listener
 * each time.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.plugmainview.home.SearchListFragment;

/**
 * Hot search words of the search page. A tapped word is searched among goods (type 1).
 */
public class HotSearchAdapter extends AppAdapter<String> {

    public HotSearchAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final String word = mlist.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(word);
        // A new listener is made on every bind and captures the current word, so a recycled row
        // searches its own word; the tap needs mActivity to be a FragmentOnlySupportActivity, or
        // the cast fails.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentOnlySupportActivity) mActivity).loadFragment(SearchListFragment.init(1, word));
            }
        });
        return convertView;
    }
}
