/*
 * Hosts a title bar and a pager over three list controllers: CollectShopFragment,
 * CollectGoodFragment and CollectContentFragment, in that order. onCreateView inflates the layout
 * and starts the "init" flag through UiThread. runInThread finds the views and builds the
 * controller list. runInUi then sets the title texts and click handlers and gives the list to the
 * pager, starting at position 0. onClick toggles the right button between its edit and delete
 * labels and calls EditItem or DeleteItem on the controller currently shown.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.SYBViewPager;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    private SYBViewPager viewpager;
    private View view;
    /**
     * onClick casts entries by index, so positions 0, 1 and 2 must stay the shop, good and content
     * controllers.
     */
    private List<AbstractViewPagerCotroller> list;
    private TextView tv_right;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collect,container,false);
        // The view is returned at once; the title bar and pager are filled only when runInUi
        // handles "init".
        UiThread.init(getActivity()).setFlag("init").start(this);
        return view;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag){
            case "init":
                viewpager=(SYBViewPager)view.findViewById(R.id.pager);
                list=new ArrayList<>();
                list.add(new CollectShopFragment(getActivity()));
                list.add(new CollectGoodFragment(getActivity()));
                list.add(new CollectContentFragment(getActivity()));
                tv_right=(TextView)view.findViewById(R.id.tv_right);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag){
            case "init":
                new TitleUtil(view).setTitle("收藏").set_left_click(this).setRightTxt("编辑").set_right_click(this);
                viewpager.setViews(list, 0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
       int id = v.getId();
       if (id == R.id.btn_back) {
           fragmentLoder.backPressed();
       }
       if (id == R.id.tv_right) {
           if(tv_right.getText().equals("编辑")){
               tv_right.setText("删除");
               if(viewpager.getCurrentItem()==0){
                   ((CollectShopFragment)list.get(0)).EditItem();
               }else if(viewpager.getCurrentItem()==1){
                   ((CollectGoodFragment)list.get(1)).EditItem();
               }else if(viewpager.getCurrentItem()==2){
                   ((CollectContentFragment)list.get(2)).EditItem();
               }
           }else if(tv_right.getText().equals("删除")){
               tv_right.setText("编辑");
               if(viewpager.getCurrentItem()==0){
                  ((CollectShopFragment)list.get(0)).DeleteItem();
               }else if(viewpager.getCurrentItem()==1){
                   ((CollectGoodFragment)list.get(1)).DeleteItem();
               }else if(viewpager.getCurrentItem()==2){
                   ((CollectContentFragment)list.get(2)).DeleteItem();
               }
           }
       }
    }
}
