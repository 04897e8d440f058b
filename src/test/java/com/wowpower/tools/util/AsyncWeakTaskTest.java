/*
 * Runs an AsyncWeakTask whose background step waits on a latch and then throws, and records which
 * callbacks follow and on which thread. Each callback must be handed the owner object first in its
 * array. awaitCall polls while idling the main looper so that callbacks posted there run.
 */
package com.wowpower.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AsyncWeakTaskTest {

    private final Object owner = new Object();
    private final List<String> calls = new ArrayList<String>();

    /** Records each callback with the owner it was handed and whether it ran on the main thread. */
    class RecordingTask extends AsyncWeakTask<Object, Object, Object> {
        /**
         * started tells the test the background step has begun; release holds that step until the
         * test lets it throw.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final Exception failure;

        RecordingTask(Exception failure) {
            super(owner);
            this.failure = failure;
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            started.countDown();
            release.await();
            // The background step never returns normally, so only onException or onCancelled are
            // expected in calls.
            throw failure;
        }

        private void record(String name, Object[] objs) {
            assertSame(owner, objs[0]);
            calls.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@background"));
        }

        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            record("onPostExecute", objs);
        }

        @Override
        protected void onException(Object[] objs, Exception e) {
            assertSame(failure, e);
            record("onException", objs);
        }

        @Override
        protected void onCancelled(Object[] objs) {
            record("onCancelled", objs);
        }
    }

    private void awaitCall() throws InterruptedException {
        // Polls at most 500 times 10 ms, about five seconds, idling the main looper each round,
        // and stops at the first recorded call.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anExceptionInTheBackgroundGoesToOnExceptionOnTheMainThread() throws Exception {
        RecordingTask task = new RecordingTask(new IOException("offline"));
        task.execute();
        task.release.countDown();
        awaitCall();
        assertEquals("[onException@main]", calls.toString());
    }

    @Test
    public void aCancelledTaskOnlyCallsOnCancelled() throws Exception {
        RecordingTask task = new RecordingTask(new IOException("offline"));
        task.execute();
        // The cancel comes after the background step has begun and before it throws, so the
        // exception and the cancel overlap.
        task.started.await();
        task.cancel(false);
        task.release.countDown();
        awaitCall();
        // The extra wait and idle give a late onException time to be recorded, so the check shows
        // onCancelled ran alone.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onCancelled@main]", calls.toString());
    }
}
