/*
 * Runs every task on one shared cached thread pool, which reuses idle threads and starts new ones
 * as needed; execute and runThread behave identically.
 */
package cn.zenrevik.jx.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared worker threads of the live module.
 */
public class KwThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static void runThread(Runnable r) {
        POOL.execute(r);
    }
}
