/*
 * Runs a swipe-refresh and load-more list. The "init" background pass finds the layout and seeds
 * 21 strings, then the UI pass wraps that same list in an ArrayAdapter and registers the refresh
 * and load-more handlers. Each handler starts its own UiThread task: it builds 21 random numbers
 * after a three-second sleep off the UI thread, then changes the shared list on the UI side and
 * notifies the adapter. Refresh replaces the list and load-more appends to it, and each one
 * switches off the other gesture when it finishes.
 */
package com.orange.plugmainview;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestFragment extends PlugBaseFragment {

    SwipeRefreshLoadMoreLayout loadMoreLayout;
    ArrayAdapter<String> arrayAdapter;
    /**
     * The adapter holds this same list, and every change to it happens in runInUi callbacks before
     * notifyDataSetChanged.
     */
    private List<String> list;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                loadMoreLayout = (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.listView);
                list = new ArrayList<>();
                // i runs from 0 to 20 inclusive, giving 21 entries, "0" through "20".
                for (int i = 0; i <= 20; i++) {
                    list.add(i+"");
                }
                break;
        }

        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // Built in the UI pass because the list is only filled by the background init.
                // ArrayAdapter keeps this list instance, so later clear and addAll calls show up
                // after a notify.
                arrayAdapter = new ArrayAdapter<String>(getActivitySafety(), android.R.layout.simple_list_item_1,
                        android.R.id.text1, list);
                loadMoreLayout.setAdapter(arrayAdapter);
                loadMoreLayout.setOnLVRequestDataListener(new OnLVRequestDataListener() {
                    @Override
                    public void onRefresh() {
                        // The "add" flag is not checked by either callback below.
                        UiThread.init(getContext()).setFlag("add").start(new UiThread.UIThreadEvent() {
                            @Override
                            public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
                                List<String> items = new ArrayList<>();
                                for (int i = 0; i <= 20; i++) {
                                    items.add(new Random().nextDouble() + "");
                                }
                                // The sleep runs on the background thread, so the refresh spinner
                                // stays up for about three seconds.
                                SystemClock.sleep(3000);
                                return items;
                            }

                            @Override
                            public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
                                // Replaces the contents: 21 old entries become 21 new random
                                // values.
                                list.clear();
                                list.addAll((List<String>) obj);
                                arrayAdapter.notifyDataSetChanged();
                                loadMoreLayout.setRefreshing(false);
                                // Once a refresh completes, load-more is switched off.
                                loadMoreLayout.setLoadMoreEnable(false);
                            }
                        });
                    }

                    @Override
                    public void onLoadMore() {
                        UiThread.init(getActivitySafety()).start(new UiThread.UIThreadEvent() {
                            @Override
                            public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
                                List<String> items = new ArrayList<>();
                                for (int i = 0; i <= 20; i++) {
                                    items.add(new Random().nextDouble() + "");
                                }
                                SystemClock.sleep(3000);
                                return items;
                            }

                            @Override
                            public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
                                // Appends rather than replaces: 21 entries become 42 after one
                                // load.
                                list.addAll((List<String>) obj);
                                arrayAdapter.notifyDataSetChanged();
                                loadMoreLayout.setLoadingMore(false);
                                // Once a load-more completes, pull-to-refresh is switched off.
                                loadMoreLayout.setRefreshEnable(false);
                            }
                        });
                    }
                });
                break;
        }
    }
}
