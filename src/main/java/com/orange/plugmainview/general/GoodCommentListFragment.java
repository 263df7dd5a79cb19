/*
 * Shows the comments for one good in a pull-to-refresh list that loads more pages on demand. The
 * "init" steps bind the layout, read goodId from the arguments and request page 1 with a dialog;
 * onRefresh and onLoadMore request pages without one. The page field tracks the last requested
 * page: a reply flagged "get" replaces the list, any other flag appends to it and can turn
 * load-more off. A failed "add" request rolls page back by one.
 */
package com.orange.plugmainview.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.GoodNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.UserCommentVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.UserCommAdapter;

import java.util.List;
import java.util.Map;

/*
 * 商品评论列表
 */
public class GoodCommentListFragment extends PlugBaseFragment implements
        OnLVRequestDataListener,View.OnClickListener,
        OnItemViewClickListener, NetCallback<BaseJson<Map<String, List<UserCommentVo>>>>{

    private SwipeRefreshLoadMoreLayout refreshLayout;
    private UserCommAdapter adapter;
    private List<UserCommentVo> list;
    private int goodId;
    private int page;
    /**
     * goodId is stored under "goodId" and read in the threaded "init" step, defaulting to 0.
     */
    public static GoodCommentListFragment newInstance(int goodId){
        Bundle args = new Bundle();
        args.putInt("goodId",goodId);
        GoodCommentListFragment fragment = new GoodCommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goodcommentlist, null);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag){
            case "init":
                refreshLayout=(SwipeRefreshLoadMoreLayout) view.findViewById(R.id.swipeLayout);
                adapter=new UserCommAdapter(getActivity());
                goodId = getArguments().getInt("goodId", 0);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag){
            case "init":
                refreshLayout.setOnLVRequestDataListener(this);
                adapter.setOnItemViewClickListener(this);
                new TitleUtil(view).setTitle("商品评论").set_left_click(this);
                refreshLayout.setAdapter(adapter);
                page=1;
                // Only this first load shows a progress dialog.
                getData(true, page);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next reply replaces the whole list.
        page=1;
        getData(false,page);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request; onFail lowers it again for an "add" failure so the
        // next load-more asks for the same page.
        page++;
        getData(false,page);
    }
    private void getData(boolean showdialog,int page){
        GoodNetApi.getGoodsComment(this,showdialog,goodId,page,this);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.btn_back){
            fragmentLoder.backPressed();
        }
    }

    @Override
    public void onItemViewClicked(View itemView, int index, View clickView) {

    }

    @Override
    public void onSuccess(String flag, BaseJson<Map<String, List<UserCommentVo>>> object) {
        if ("get".equals(flag)){
            refreshLayout.setRefreshing(false);
            // Each fresh load turns load-more back on, undoing an earlier end-of-list.
            refreshLayout.setLoadMoreEnable(true);
            this.list=object.data.get("commentList");
            adapter.setData(this.list);
        }else{
            refreshLayout.setLoadingMore(false);
            List<UserCommentVo> add=object.data.get("commentList");
            // Appended rows are dropped when the list was null, e.g. when the first reply had no
            // "commentList".
            if (add!=null && list!=null){
                list.addAll(add);
                adapter.notifyDataSetChanged();
            }
            // a page with fewer than 10 entries is the last one
            if (add==null || add.size()<10){
                refreshLayout.setLoadMoreEnable(false);
            }
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        DialogUtil.showNetErrorDialog(getActivitySafety());
        if ("add".equals(flag)) {
            // Only the "add" flag rolls page back, keeping it on the last page that loaded.
            page--;
        }
    }
}
