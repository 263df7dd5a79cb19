/*
 * Runs the load-more rules of the ListView test against the RecyclerView layout. Thirty rows of
 * 100 pixels sit under a LinearLayoutManager. The test scrolls by pixel offsets, idles the main
 * looper after each move and counts calls with the ListView test's Requests.
 */
package cn.solrolia.widget;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.edu.lanmerex.recyclerview.adapter.RecyclerViewAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLoadMoreRecycleLayoutTest {

    static class Row implements RecyclerViewAdapter.Item {
        @Override
        public int getType() {
            // Every row returns the same type, and onCreateHolder ignores viewType, so the value
            // only has to be constant.
            return 2;
        }
    }

    static class RowAdapter extends RecyclerViewAdapter<Row> {
        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // A fixed 100-pixel height makes the content 30 x 100 = 3000 pixels tall, so a
            // 300-pixel scroll from the top stays well short of the end.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        /**
         * Rows, header and footer need no content here; only their count and height matter.
         */
        @Override
        protected void onBindHeaderView(View headerView) {
        }

        @Override
        protected void onBindFooterView(View footerView) {
        }

        @Override
        protected void onBindItemView(RecyclerView.ViewHolder holder, Row item) {
        }
    }

    private SwipeRefreshLoadMoreRecycleLayout layout;
    private RecyclerView recycler;
    private final SwipeRefreshLoadMoreLayoutTest.Requests requests = new SwipeRefreshLoadMoreLayoutTest.Requests();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        layout = new SwipeRefreshLoadMoreRecycleLayout(activity);
        activity.setContentView(layout);
        recycler = layout.getRecyclerView();
        // Set before the adapter, since RecyclerView lays out no rows without a layout manager.
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        RowAdapter adapter = new RowAdapter();
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) rows.add(new Row());
        adapter.setList(rows);
        layout.setAdapter(adapter);
        layout.setOnLVRequestDataListener(requests);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollBy(int dy) {
        recycler.scrollBy(0, dy);
        idle();
    }

    @Test
    public void loadMoreFiresOnceAtTheEndWhileEnabledAndNotAgainWhileLoading() {
        // 100000 pixels is far past 3000, so RecyclerView clamps the scroll at the last row rather
        // than failing.
        scrollBy(100000);
        assertEquals("load-more is off until enabled", 0, requests.loads);

        scrollBy(-100000);
        layout.setLoadMoreEnable(true);
        idle();
        // The 300-pixel nudge raises a scroll event near the top, where load-more must stay quiet.
        scrollBy(300);
        assertEquals("the top of a long list is not its end", 0, requests.loads);

        scrollBy(100000);
        assertEquals(1, requests.loads);
        // Scrolling back and forward again repeats the end event while the first load is still
        // running.
        scrollBy(-300);
        scrollBy(300);
        assertEquals("a running load blocks the next", 1, requests.loads);

        layout.setLoadingMore(false);
        scrollBy(-300);
        scrollBy(300);
        assertEquals(2, requests.loads);
    }
}
