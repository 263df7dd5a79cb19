/*
 * Lists key/value strings with a check image on the chosen row. It keeps the last view bound at
 * each position. A click moves the image between the stored views of the old and new choice
 * without redrawing the list, then notifies the click listener, if one is set, whether or not the
 * choice changed.
 */
package com.orange.pluglib.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.pluglib.R;
import com.orange.pluglib.entity.KVString;
import com.orange.pluglib.utils.ViewHolder;

import java.util.HashMap;
import java.util.Map;

public class StringListPopChoiceAdapter extends AppAdapter<KVString> {

    private int choice;
    /**
     * Holds the view last bound at each position; an entry is overwritten on rebind and never
     * removed.
     */
    private Map<Integer, View> viewMap = new HashMap<>();

    public StringListPopChoiceAdapter(Activity activity, int choice) {
        super(activity);
        this.choice = choice;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_winechooice, null);
        }

        // Recorded before binding so the click handler can reach this position's view later.
        viewMap.put(position, convertView);

        TextView textView = ViewHolder.get(convertView, R.id.textView);
        textView.setText(mlist.get(position).key);

        ImageView imageView = ViewHolder.get(convertView, R.id.image);
        // Visibility is set in both branches, which also resets a recycled view now shown for a
        // different position.
        if (choice == position) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the images in the stored views directly. A previous choice never bound
                // (or none, -1) has no view to hide; getView sets its image from choice once bound.
                if (choice != position) {
                    if (viewMap.get(choice) != null) {
                        ImageView imageView = ViewHolder.get(viewMap.get(choice), R.id.image);
                        imageView.setVisibility(View.GONE);
                    }

                    ImageView clickedImage = ViewHolder.get(viewMap.get(position), R.id.image);
                    clickedImage.setVisibility(View.VISIBLE);
                    choice = position;
                }
                if (mItemViewClickListener != null) {
                    mItemViewClickListener.onItemViewClicked(v, position, v);
                }
            }
        });
        return convertView;
    }

}
