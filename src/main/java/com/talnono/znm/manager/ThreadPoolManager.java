/*
 * Runs background tasks on one shared pool that is built in a static block and reached only
 * through executeTask.
 */
package com.talnono.znm.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池（保存图片、获取推送token、支付等耗时操作）
 */
public class ThreadPoolManager {

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final long KEEP_ALIVE_SECONDS = 30;

    private static final ExecutorService EXECUTOR;

    static {
        // The queue is unbounded, so tasks beyond the three busy core threads wait in it instead
        // of starting new threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "znm-task-" + count.getAndIncrement());
                        // Daemon threads do not keep the process alive at exit.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Core threads also end after 30 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    private ThreadPoolManager() {
    }

    /**
     * 在后台线程执行任务
     */
    public static void executeTask(Runnable task) {
        // A null task is ignored instead of being passed to execute, which would throw.
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
