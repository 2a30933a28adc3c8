/*
 * Runs only the last action submitted within the delay window, on one scheduler thread owned by
 * this object; the lock makes cancel-then-schedule atomic across callers.
 */
package com.tallaren.mas.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadSafeDebouncer {

    private final long delay;
    private final ReentrantLock lock = new ReentrantLock();
    private volatile ScheduledFuture<?> future;
    private final ScheduledExecutorService scheduler;

    public ThreadSafeDebouncer(long delayMillis) {
        this.delay = delayMillis;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public void debounce(Runnable action) {
        lock.lock();
        try {
            if (future != null) {
                // Pending tasks are dropped but a running one is not interrupted; with delay 300,
                // calls at 0 and 100 ms run only the second, at 400 ms.
                future.cancel(false);
            }
            future = scheduler.schedule(action, delay, TimeUnit.MILLISECONDS);
        } finally {
            lock.unlock();
        }
    }

    public void shutdown() {
        scheduler.shutdown();
    }
}
