/*
 * Robolectric tests of the ListView refresh layout's load-more and refresh rules. Each test builds
 * a 60-row list in a real activity and counts the listener's calls in Requests. It moves the list
 * with setSelection and runs the main looper after every move, so the layout's scroll handling has
 * finished before each assert.
 */
package cn.solrolia.widget;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLoadMoreLayoutTest {

    /**
     * Counts refresh and load-more calls; the RecyclerView test reuses this class.
     */
    static class Requests implements OnLVRequestDataListener {
        int refreshes;
        int loads;

        @Override
        public void onRefresh() {
            refreshes++;
        }

        @Override
        public void onLoadMore() {
            loads++;
        }
    }

    private SwipeRefreshLoadMoreLayout layout;
    private AutoLoadMoreListView list;
    private final Requests requests = new Requests();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        layout = new SwipeRefreshLoadMoreLayout(activity);
        activity.setContentView(layout);
        List<String> rows = new ArrayList<>();
        // Sixty rows reach well past one screen, so showing row 0 is a different case from showing
        // the end.
        for (int i = 0; i < 60; i++) rows.add("row " + i);
        layout.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        layout.setOnLVRequestDataListener(requests);
        list = layout.getListView();
        idle();
    }

    private void idle() {
        // Runs everything queued on the main looper, so posted layout and scroll work happens
        // before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(int position) {
        list.setSelection(position);
        idle();
    }

    private void pull() throws Exception {
        // What the end of a pull-down gesture calls (the spinner's animation, which calls it,
        // does not run here).
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private, hence setAccessible. The listener read is the one the layout
        // installed, so calling it runs the layout's own refresh handling.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void loadMoreFiresOnceAtTheEndWhileEnabledAndNotAgainWhileLoading() {
        show(59);
        assertEquals("load-more is off until enabled", 0, requests.loads);

        show(0);
        layout.setLoadMoreEnable(true);
        idle();
        assertEquals("the top of a long list is not its end", 0, requests.loads);

        show(59);
        assertEquals(1, requests.loads);
        // Leaving the end and coming back gives a second end event while the first load is still
        // marked running.
        show(50);
        show(59);
        assertEquals("a running load blocks the next", 1, requests.loads);

        layout.setLoadingMore(false);
        show(50);
        show(59);
        assertEquals(2, requests.loads);
    }

    @Test
    public void refreshEndsARunningLoadMore() throws Exception {
        layout.setLoadMoreEnable(true);
        show(59);
        assertEquals(1, requests.loads);

        show(0);
        // There is no setLoadingMore(false) in this test: the refresh alone must clear the running
        // load, as the second load below shows.
        pull();
        assertEquals(1, requests.refreshes);

        show(59);
        assertEquals(2, requests.loads);
    }
}
