/*
 * Keeps one process-wide instance, created when the class loads, around a cached thread pool.
 * execute hands a task to it, and the pool reuses idle threads or starts new ones with no upper
 * limit.
 */
package com.lornevel.stulibrary.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
