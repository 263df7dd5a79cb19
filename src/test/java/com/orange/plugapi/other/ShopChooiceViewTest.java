package com.orange.plugapi.other;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.ExchangeShopVo;
import com.orange.pluglib.snetwork.OkHttpRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShopChooiceViewTest {

    private final String serverSetting = System.getProperty(OkHttpRequest.SERVER_PROPERTY);

    @After
    public void restore() {
        if (serverSetting == null) {
            System.clearProperty(OkHttpRequest.SERVER_PROPERTY);
        } else {
            System.setProperty(OkHttpRequest.SERVER_PROPERTY, serverSetting);
        }
    }

    @Test
    public void aFullPageLetsTheNextPageLoadBelowItAndARefreshStartsOver() {
        // The requests the view sends go nowhere; the test answers them itself.
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:9");
        ShopChooiceView view = new ShopChooiceView(Robolectric.setupActivity(FragmentActivity.class));
        ListView list = ((SwipeRefreshLoadMoreLayout) view.findViewById(com.orgena.plugapi.R.id.refreshLayout)).getListView();
        view.startShow(new PopupWindow(view), 10, shops(0, 10).data);
        assertEquals(1, list.getFooterViewsCount());

        view.onLoadMore();
        view.onSuccess("", shops(10, 3));
        assertEquals(13, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("店0", ((ExchangeShopVo) list.getAdapter().getItem(0)).businessesName);
        assertEquals("店12", ((ExchangeShopVo) list.getAdapter().getItem(12)).businessesName);
        assertEquals(0, list.getFooterViewsCount());

        view.onRefresh();
        view.onSuccess("", shops(0, 10));
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());
    }

    private static BaseJson<List<ExchangeShopVo>> shops(int from, int count) {
        BaseJson<List<ExchangeShopVo>> json = new BaseJson<>();
        json.errorcode = 202;
        json.data = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            ExchangeShopVo shop = new ExchangeShopVo();
            shop.businessesName = "店" + i;
            json.data.add(shop);
        }
        return json;
    }
}
