/*
 * Shared singleton wrapping one cached thread pool. Tasks run off the caller's thread, and idle
 * threads are reused.
 */
package com.youzan.jsbridge.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 为JsBridge提供的线程池管理 <p>
 */
public class ThreadManager {

    public static ThreadManager getInstance() {
        // The holder class creates the instance on first access.
        return ThreadManagerHolder.instance;
    }

    private ExecutorService executor;

    ThreadManager() {
        executor = Executors.newCachedThreadPool();
    }

    public void execute(Runnable runnable) {
        // A null runnable is ignored and never reaches the executor.
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
