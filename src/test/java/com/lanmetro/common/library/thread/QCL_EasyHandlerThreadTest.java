/*
 * Exercises QCL_EasyHandlerThread's idle timeout. A handler taken from useHandler just as the idle
 * quit is due must still deliver a message sent afterward. The looper is held busy while
 * Robolectric's clock moves past the timeout. The quit and the next useHandler call therefore meet
 * in a fixed order.
 */
package com.lanmetro.common.library.thread;

import static org.junit.Assert.assertTrue;

import android.os.Handler;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class QCL_EasyHandlerThreadTest {

    @Test
    public void messagePostedWhenTheIdleTimeoutIsDueStillRuns() throws Exception {
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        // The callback counts down the latch that matches msg.what and returns true for every
        // message.
        QCL_EasyHandlerThread thread = new QCL_EasyHandlerThread("t", Thread.NORM_PRIORITY, 500, msg -> {
            if (msg.what == 1) first.countDown();
            if (msg.what == 2) second.countDown();
            return true;
        });
        thread.useHandler().sendEmptyMessage(1);
        assertTrue(first.await(2, TimeUnit.SECONDS));

        // Keep the looper busy until the idle quit is due, then take the handler as a caller would.
        CountDownLatch busy = new CountDownLatch(1);
        Handler handler = thread.useHandler();
        // This runnable blocks the looper thread on busy, so nothing else runs there while the
        // clock moves.
        new Handler(handler.getLooper()).post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // 700 ms is past the 500 ms given at construction, so the idle quit is due as soon as the
        // looper is free.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        // This handler is taken while the quit is due but has not run yet, and the second message
        // goes to it.
        handler = thread.useHandler();
        busy.countDown();
        // The pause gives the freed looper time to act on the due quit before message 2 is sent.
        Thread.sleep(100);

        handler.sendEmptyMessage(2);
        assertTrue(second.await(2, TimeUnit.SECONDS));
        thread.quit();
    }
}
