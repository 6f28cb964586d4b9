/*
 * Gives the statistics code one shared single-thread executor: getDefault builds the instance
 * lazily under the class lock, and execute queues tasks that then run one at a time in submission
 * order.
 */
package com.ixbetro.components.stat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计上报队列: 一个后台线程, 按提交顺序执行
 */
public class QueueExe {

    private static QueueExe defaultQueue = null;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized QueueExe getDefault() {
        if (defaultQueue == null) {
            defaultQueue = new QueueExe();
        }
        return defaultQueue;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
