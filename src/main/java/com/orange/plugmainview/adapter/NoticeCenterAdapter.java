/*
 * Binds notifications to item_notice_center rows: an icon chosen by notification type, a title
 * built by AppApi from that type, the message body and a time of day. Tapping a row opens
 * NoticeDetailFragment for its notification through the hosting FragmentOnlySupportActivity.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.NoticationVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;
import com.orange.plugmainview.found.NoticeDetailFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeCenterAdapter extends AppAdapter<NoticationVo> {

    public NoticeCenterAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=mlayoutInflater.inflate(R.layout.item_notice_center,null);
        }
        // vo is final so that the listener captures this row's notification; by the time of any
        // tap it also holds the title assigned further down.
        final NoticationVo vo=mlist.get(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentOnlySupportActivity activity=(FragmentOnlySupportActivity)mActivity;
                activity.loadFragment(NoticeDetailFragment.newInstance(vo));
            }
        });

        ImageView img_icon = ViewHolder.get(convertView,R.id.img_icon);

        TextView tv_title=ViewHolder.get(convertView,R.id.tv_title);

        TextView tv_time=ViewHolder.get(convertView,R.id.tv_time);

        TextView tv_content=ViewHolder.get(convertView,R.id.tv_content);

        // The pattern gives an AM/PM marker plus a 24-hour hour and minute, in the default locale
        // and time zone; no date is shown.
        SimpleDateFormat sdf=new SimpleDateFormat("a HH:mm");
        // message_time is in seconds, and multiplying by 1000L gives milliseconds in long
        // arithmetic, so large values don't overflow int; 1000 seconds becomes 1000000 ms.
        tv_time.setText(sdf.format(new Date(vo.message_time*1000L)));
        //通知类型(1:订单通知2:PK通告) 3:余额变动
        switch (vo.notification_type){
            case 1:
                img_icon.setImageResource(R.drawable.icon_dingdanxinxi);
                break;
            case 2:
                img_icon.setImageResource(R.drawable.icon_meijiubi_icon);
                break;
            case 3:
                img_icon.setImageResource(R.drawable.icon_yue_icon);
                break;
            // Any type other than 1, 2 or 3 falls back to icon_lingdang.
            default:
                img_icon.setImageResource(R.drawable.icon_lingdang);
                break;
        }

        // The title is written back into the list item itself, so each bind changes the shared
        // entry.
        vo.title= AppApi.buildNoticationTitle(vo.notification_type);
        tv_title.setText(vo.title);
        tv_content.setText(vo.message_body);
        return convertView;
    }
}
