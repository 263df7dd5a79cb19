/*
 * Starts two UiThread tasks, a slow one held on a closed latch and a fast one with an open latch.
 * The fast one must finish on its worker thread while the slow one is still blocked, and after the
 * main looper idles, its flag and its result must reach runInUi on the main thread. Recorder
 * captures the threads and values each callback sees.
 */
package com.orange.applib.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiThreadTest {

    /**
     * release gates runInThread; done is counted down just before runInThread returns its result.
     */
    static class Recorder implements UiThread.UIThreadEvent {
        final CountDownLatch release;
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the worker thread writes it and the test thread reads it.
         */
        volatile Thread worker;
        Thread uiThread;
        String uiFlag;
        Object uiResult;

        Recorder(CountDownLatch release) {
            this.release = release;
        }

        @Override
        public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
            worker = Thread.currentThread();
            try {
                // The wait gives up after five seconds without throwing, so an unreleased task
                // still ends.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            done.countDown();
            // The result is the passed object plus " done", so "path" becomes "path done".
            return obj + " done";
        }

        @Override
        public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
            uiThread = Thread.currentThread();
            uiFlag = flag;
            uiResult = obj;
        }
    }

    @Test
    public void resultReachesRunInUiOnTheMainThreadWithItsFlag() throws Exception {
        // Its latch never opens before the final line, so this task's worker stays blocked for the
        // whole test.
        Recorder slow = new Recorder(new CountDownLatch(1));
        UiThread.init(RuntimeEnvironment.getApplication()).setFlag("slow").start(slow);

        // A latch with count zero is already open, so the fast task's await returns at once.
        CountDownLatch open = new CountDownLatch(0);
        Recorder fast = new Recorder(open);
        UiThread.init(RuntimeEnvironment.getApplication()).setFlag("result").setObject("path").start(fast);
        // If the tasks shared one worker, the fast task would queue behind the blocked one and
        // this wait would time out.
        assertTrue("a slow task must not hold back another", fast.done.await(5, TimeUnit.SECONDS));
        // done fires before runInThread returns, so the short sleep lets the worker post its
        // result before idle runs the posted runInUi.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(Looper.getMainLooper().getThread(), fast.worker);
        assertSame(Looper.getMainLooper().getThread(), fast.uiThread);
        assertEquals("result", fast.uiFlag);
        assertEquals("path done", fast.uiResult);
        // The slow task never got past its latch, so runInUi was never called for it.
        assertEquals(null, slow.uiFlag);
        // Opening the latch lets the blocked worker finish instead of waiting out its timeout.
        slow.release.countDown();
    }
}
