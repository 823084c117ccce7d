/*
 * Stand-in for the platform SDK's scheduler: repeats a task on one daemon thread until it
 * returns true or has run maxCount times. A task that throws counts as false.
 */
package jp.talveren.android.sdk.core;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class GreeScheduler {

    private static final ScheduledExecutorService sExecutor =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "GreeScheduler");
                    t.setDaemon(true);
                    return t;
                }
            });

    public static ScheduledFuture<?> repeat(Callable<Boolean> task, long delayMs, long intervalMs) {
        return repeat(task, delayMs, intervalMs, 0);
    }

    /**
     * @param maxCount the most runs; 0 for no limit
     */
    public static ScheduledFuture<?> repeat(Callable<Boolean> task, long delayMs, long intervalMs,
            int maxCount) {
        Repeater repeater = new Repeater(task, maxCount);
        ScheduledFuture<?> future = sExecutor.scheduleWithFixedDelay(repeater, delayMs, intervalMs,
                TimeUnit.MILLISECONDS);
        repeater.setFuture(future);
        return future;
    }

    private static final class Repeater implements Runnable {
        private final Callable<Boolean> mTask;
        private final int mMaxCount;
        private int mCount;
        private boolean mStopped;
        private ScheduledFuture<?> mFuture;

        Repeater(Callable<Boolean> task, int maxCount) {
            mTask = task;
            mMaxCount = maxCount;
        }

        @Override
        public void run() {
            synchronized (this) {
                if (mStopped) {
                    return;
                }
            }
            boolean done;
            try {
                done = Boolean.TRUE.equals(mTask.call());
            } catch (Exception e) {
                done = false;
            }
            mCount++;
            if (done || (mMaxCount > 0 && mCount >= mMaxCount)) {
                synchronized (this) {
                    mStopped = true;
                    if (mFuture != null) {
                        mFuture.cancel(false);
                    }
                }
            }
        }

        /** The first run may end before the future is known; it is cancelled here then. */
        synchronized void setFuture(ScheduledFuture<?> future) {
            mFuture = future;
            if (mStopped) {
                future.cancel(false);
            }
        }
    }
}
