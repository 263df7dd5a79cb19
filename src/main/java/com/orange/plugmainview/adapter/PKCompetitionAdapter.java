/*
 * Lists PK competitions in item_pkcompetition rows with an image, name, remaining-time label,
 * fineWine amount, remaining places and a join button. The button calls JoinPk only while isJoin
 * is "0". JoinPk opens LoginFragment when no login is stored; otherwise it sends NetApi.JoinPK,
 * and a checked success marks the item joined and refreshes the list. The request passes the
 * fragment given to setFragment, which is null until that call.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.PKCompetitionVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.LoginFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PKCompetitionAdapter extends AppAdapter<PKCompetitionVo> {

    public PKCompetitionAdapter(Activity activity) {
        super(activity);
        // the formatted value is a remaining duration, not a wall-clock time
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Formats only the minutes and seconds of the remaining duration; "mm" wraps at 60, so getView
     * prepends the hours separately.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("mm:ss");
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            convertView=mlayoutInflater.inflate(R.layout.item_pkcompetition,null);
        }

        ImageView img_good = ViewHolder.get(convertView,R.id.img_good);
        TextView tv_name = ViewHolder.get(convertView,R.id.tv_name);
        TextView tv_time = ViewHolder.get(convertView,R.id.tv_time);
        TextView tv_price = ViewHolder.get(convertView,R.id.tv_price);
        TextView tv_num = ViewHolder.get(convertView,R.id.tv_num);
        TextView btn_join = ViewHolder.get(convertView,R.id.btn_join);

        // imageList is a single image object here, and its url feeds AppApi.buildImageUrlGood.
        Glide.with(mActivity).load(AppApi.buildImageUrlGood(mlist.get(position).imageList.url)).into(img_good);

        tv_name.setText(mlist.get(position).goodsName);

        // The remaining milliseconds are computed once per bind, so the label changes only when
        // the list is rebound. For example, 3725000 ms shows "01:02:05" and 72 hours "72:00:00";
        // a past end time shows "00:00:00".
        long time=Math.max(0, mlist.get(position).time-new Date().getTime());
        // Integer division by 3600000 gives whole hours, zero-padded to at least two digits, and
        // sdf supplies the rest.
        tv_time.setText(String.format("%02d:", time / 3600000) + sdf.format(new Date(time)));

        // fineWine is shown as plain text; JoinPk sends the same value as a string.
        tv_price.setText(""+mlist.get(position).fineWine);

        tv_num.setText("剩余"+mlist.get(position).remaining+"位");

        // isJoin is a string flag; any value other than "0", including the "1" set after a
        // successful join, shows the joined state.
        if(mlist.get(position).isJoin.equals("0")){
            btn_join.setText("参赛");
            btn_join.setBackgroundColor(0xffEF595A);
        }else{
            btn_join.setText("已参赛");
            btn_join.setBackgroundColor(0xffBFBFBF);
        }

        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked at click time so that a row already marked joined sends no request.
                if(mlist.get(position).isJoin.equals("0")){
                    JoinPk(position);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemViewClickListener!=null){
                    // The tapped row's parent goes in as the first argument and the row itself as
                    // the third.
                    mItemViewClickListener.onItemViewClicked((View)v.getParent(),position,v);
                }
            }
        });
        return convertView;
    }

    public void JoinPk(final int index){
        // The login record is read from the local Mdb database on every join, so a login made
        // after the list was bound is picked up.
        UserLoginInfoEntity infoEntity = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
        if(infoEntity==null){
            DialogUtil.showToast(mActivity,"请登录！");
            FragmentOnlySupportActivity activity=(FragmentOnlySupportActivity) mActivity;
            // The return ends this attempt; after logging in the user has to tap join again.
            activity.loadFragment(new LoginFragment());
            return;
        }
        // pknumber and fineWine are sent as strings built by concatenation with an empty string.
        NetApi.JoinPK(fragment, infoEntity, "" + mlist.get(index).pknumber, "" + mlist.get(index).fineWine, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {

                // NetCheckUtil.check decides whether the response counts as success, and only then
                // is the item marked joined.
                if (NetCheckUtil.check(mActivity, object)) {
                    DialogUtil.showToast(mActivity, "参赛成功！");
                    // Changing the shared item and calling notifyDataSetChanged rebinds the rows,
                    // which turns this button to the joined state.
                    mlist.get(index).isJoin="1";
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                // On any failure the network error dialog is shown and isJoin stays "0", so the
                // button still offers to join.
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });

    }
    private Fragment fragment;

    public void setFragment(Fragment fragment) {
        this.fragment=fragment;
    }
}
