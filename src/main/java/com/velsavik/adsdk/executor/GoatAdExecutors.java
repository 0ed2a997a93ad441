/*
 * Provides the SDK's process-wide executors: a background thread pool and an executor that posts
 * work to the Android main thread. INSTANCE holds both. onApplicationCreate must run before
 * getBackgroundExecutor is used, because the pool field stays null until then. The pool is a
 * ThreadPoolExecutor sized from the CPU count, with a ThreadFactory that names its threads.
 */
package com.velsavik.adsdk.executor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class GoatAdExecutors {
    public static final GoatAdExecutors INSTANCE = new GoatAdExecutors();
    static final int NEW_PRIORITY = 0;
    static final long KEEP_ALIVE_TIME = 1L;
    static final String POOL_BACKGROUND_NAME_PRE = "goat-pool-";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sizes scale with the processor count; with 4 CPUs, core is 5 and max is 9.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private ExecutorService mBackgroundExecutor;
    private Executor mUiExecutor = new UiThreadExecutor();

    private GoatAdExecutors(){}

    private static ExecutorService newCachedThreadPool(
            ThreadFactory factory) {
        // The LinkedBlockingQueue is unbounded, so ThreadPoolExecutor queues extra tasks instead
        // of adding threads past the core size.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                factory);
        // Lets even core threads exit after one idle second, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public Executor getUiThread() {
        return INSTANCE.mUiExecutor;
    }

    public ExecutorService getBackgroundExecutor(){
        return mBackgroundExecutor;
    }


    public void onApplicationCreate(Context appContext) {
        mBackgroundExecutor = getExecutorServiceByName(POOL_BACKGROUND_NAME_PRE);
        mUiExecutor = new UiThreadExecutor();
    }

    private static ExecutorService getExecutorServiceByName(String name) {
        return newCachedThreadPool(buildThreadFactory(name));
    }

    private static ThreadFactory buildThreadFactory(final String poolPreName) {
        return new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    final Thread thread = new Thread(r);
                    thread.setName(poolPreName + r.toString());
                    return thread;
                }
            };
    }

    private static class UiThreadExecutor implements Executor {
        @Override public void execute(Runnable r) {
          // A new main-Looper Handler is made for each task, so tasks run on the main thread.
          new Handler(Looper.getMainLooper()).post(r);
        }
      }
}
