/*
 * Own-shop screen: a grid of the user's products, loaded in one request. The "init" task finds the
 * grid, links the scroll view to the header image and the back bar, and creates the adapter. Its
 * UI step binds the adapter to the grid and calls getData. getData reads the stored login info,
 * requests the product list and gives the parsed list to the adapter.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.ScrollChangeScrollView;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.OwnShopGoodVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.OwnShopAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  我的店铺fragment
 */
public class OwnShopFragment extends BaseFragment implements UiThread.UIThreadEvent,View.OnClickListener{
	private View mview;
	private ScrollChangeScrollView scrollView;
	private LinearLayout btn_back;
	private GridView gv_goods;
	
	private OwnShopAdapter adapter;
	/**
	 * Starts empty, so the adapter has a list to show before the request returns.
	 */
	private List<OwnShopGoodVo> list = new ArrayList<>();
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_own_shop, container, false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }
	
	@Override
	public Object runInThread(String flag, Object obj,
			com.orange.applib.util.UiThread.Publisher publisher) {
		switch (flag) {
        case "init":
        	gv_goods = (GridView) mview.findViewById(R.id.gv_goods);
        	 
            scrollView = (ScrollChangeScrollView) mview.findViewById(R.id.scrollView);
            // The header image and the back bar are passed to the scroll view as its two reference
            // views.
            scrollView.setupByWhichView(mview.findViewById(R.id.img_good));
            scrollView.setupTitleView(mview.findViewById(R.id.layout_back));
            btn_back = (LinearLayout) mview.findViewById(R.id.btn_back);
            btn_back.setOnClickListener(this);
            
            adapter = new OwnShopAdapter(getActivity());
            
            break;
        }
		return null;
	}

	@Override
	public void runInUi(String flag, Object obj, boolean ispublish,
			float progress) {
		switch (flag) {
        case "init":
        	// The empty list is bound first; getData replaces it when the response arrives.
        	adapter.setData(list);
        	gv_goods.setAdapter(adapter);
        	
        	
        	getData();
            break;
		}
	}
	
	@Override
	public void onClick(View view) {
		int i = view.getId();
		// Only the back button is given this listener, so it is the only id handled.
		if(i == R.id.btn_back){
            fragmentLoder.backPressed();
        }
		
	}
	
	
	public void getData(){
		// The first stored login row is passed to the request as it is.
		UserLoginInfoEntity info = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
		MineNetApi.getOwnStoreProductList(this,info,new NetCallback<String>() {
			
			@Override
			public void onSuccess(String reqCode, String object) {
				if(NetCheckUtil.check(getActivitySafety(), object)){
					JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
					// The list is replaced, not appended to; a null or empty result shows a toast
					// and is still passed to the adapter.
					list  = JSONArray.parseArray(js.getString("productList"), OwnShopGoodVo.class);
					if(list == null || list.size() == 0){
						DialogUtil.showToast(getActivity(), "没有数据");
					}
					adapter.setData(list);
				}
			}
			
			@Override
			public void onFail(String reqCode, int reqFlag, Exception e) {
				// Any failure shows only the network error dialog, and the grid keeps what it
				// already showed.
				DialogUtil.showNetErrorDialog(getActivitySafety());
			}
		});
	}

}
