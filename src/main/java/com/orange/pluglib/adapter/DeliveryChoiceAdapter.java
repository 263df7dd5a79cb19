/*
 * Shows delivery options as radio rows with a single selection, held as a position that starts at
 * the constructor's choice. Tapping a row moves the selection and redraws the list, so every
 * visible radio button is re-checked against choice; getChoice returns the current position to the
 * caller.
 */
package com.orange.pluglib.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orange.pluglib.R;
import com.orange.pluglib.entity.DistributionItemVo;
import com.orange.pluglib.utils.ViewHolder;

public class DeliveryChoiceAdapter extends AppAdapter<DistributionItemVo> {
    private int choice;

    public DeliveryChoiceAdapter(Activity activity, int choice) {
        super(activity);
        this.choice = choice;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_delivery, null);
        }

        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        RadioButton rb_balance = ViewHolder.get(convertView, R.id.rb_balance);

        DistributionItemVo item = mlist.get(position);
        tv_title.setText(item.name);


        // The check is set in both branches because a recycled row may still carry the check of
        // another position.
        if(choice == position) {
            rb_balance.setChecked(true);
        } else {
            rb_balance.setChecked(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is notified; callers read the selection later through getChoice.
                choice = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public int getChoice() {
        return choice;
    }
}
