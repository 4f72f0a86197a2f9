/*
 * Runs each Task it receives on a shared cached thread pool and counts it in a PendingTaskTracker
 * from submission until completion. The count rises before the task is queued and falls in a
 * finally block, so a task that throws still balances it.
 */
package com.melnorix.talkmessage.threading;

import app.base.util.Task;
import app.base.util.TaskCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 *  描述：任务队列
 */

public class AndroidJobQueue implements TaskCallback {
    private PendingTaskTracker taskTracker = new PendingTaskTracker();
    /**
     * Static, so every instance shares one pool. A cached pool reuses idle threads and otherwise
     * creates new ones without a fixed limit.
     */
    private static Executor executor = Executors.newCachedThreadPool(new NumberedThreadFactory());

    private static class NumberedThreadFactory implements ThreadFactory{

        /**
         * The counter is static, so thread names stay unique across the process, for example
         * "AndroidJobQueue-0", then "AndroidJobQueue-1".
         */
        private static AtomicLong threadCounter = new AtomicLong();
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AndroidJobQueue-"+threadCounter.getAndIncrement());
       }
    }

    @Override
    public void onTask(final Task task) {
        // The count goes up before submitting, so a task that is queued but not yet running is
        // already counted.
        taskTracker.startTask();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    taskTracker.finishTask();
                }
            }
        });
    }
}
