/*
 * Renders the home menu cells, each an icon from a drawable resource id plus a name, and reports
 * taps on a cell to the inherited mItemViewClickListener.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.applib.util.DensityUtil;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.HomeMenuVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class HomeMenuAdapter extends AppAdapter<HomeMenuVo> {

    public HomeMenuAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_homemenu, null);
        }

        // The listener is replaced on every bind, so a recycled view reports the position it
        // currently shows. The cell's parent view is passed first and the tapped cell last.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemViewClickListener != null) {
                    mItemViewClickListener.onItemViewClicked((View) v.getParent(), position, v);
                }
            }
        });
        // 0.5dp is converted to pixels for the current screen density and applied as padding on
        // all four sides of the cell.
        int paddingSize = DensityUtil.dip2px(convertView.getContext(), 0.5f);
        convertView.setPadding(paddingSize,paddingSize,paddingSize,paddingSize);

        HomeMenuVo homeMenuVo = mlist.get(position);
        TextView textView = ViewHolder.get(convertView, R.id.text);
        textView.setText(homeMenuVo.name);
        ImageView imageView = ViewHolder.get(convertView, R.id.img);
        imageView.setImageResource(homeMenuVo.resid);
        return convertView;
    }
}
