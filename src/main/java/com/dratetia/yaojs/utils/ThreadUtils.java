/*
 * Lazily creates shared executors on first use and hands runnables to them: a cached pool, a
 * three-thread fixed pool, a single-thread queue and a scheduled pool whose delays are in seconds.
 */
package com.dratetia.yaojs.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private static ExecutorService cachedPool;
    private static ExecutorService fixedPool;
    private static ExecutorService singlePool;
    private static ScheduledExecutorService scheduledPool;

    public static void newThread(Runnable run) {
        if (cachedPool == null) {
            cachedPool = Executors.newCachedThreadPool();
        }
        cachedPool.execute(run);
    }

    public static void newFixedThread(Runnable run) {
        if (fixedPool == null) {
            fixedPool = Executors.newFixedThreadPool(3);
        }
        fixedPool.execute(run);
    }

    /**
     * Whichever startAfterDelay overload runs first sets the scheduled pool's size: 3 here, or 5
     * in the repeating one.
     */
    public static void startAfterDelay(Runnable run, int delay) {
        if (scheduledPool == null) {
            scheduledPool = Executors.newScheduledThreadPool(3);
        }

        scheduledPool.schedule(run, delay, TimeUnit.SECONDS);
    }

    public static void startAfterDelay(Runnable run, int delay, int interval) {
        if (scheduledPool == null) {
            scheduledPool = Executors.newScheduledThreadPool(5);
        }

        // Runs every interval seconds after a delay of delay seconds: (run, 2, 10) fires at 2s,
        // 12s and 22s, and so on until the pool stops.
        scheduledPool.scheduleAtFixedRate(run, delay, interval, TimeUnit.SECONDS);
    }

    public static void singleThread(Runnable run) {
        if (singlePool == null) {
            singlePool = Executors.newSingleThreadExecutor();
        }
        singlePool.execute(run);
    }

    /**
     * Stops every pool except singlePool and interrupts running tasks. The fields keep the stopped
     * pools, so later submissions to them are rejected.
     */
    public static void shutDown() {
        if (cachedPool != null) {
            cachedPool.shutdownNow();
        }
        if (fixedPool != null) {
            fixedPool.shutdownNow();
        }
        if (scheduledPool != null) {
            scheduledPool.shutdownNow();
        }
    }
}
