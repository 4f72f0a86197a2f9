/*
 * Shares one process-wide fixed thread pool. The static executor is created lazily under the class
 * lock, either by the constructor or by getExecutor, and the instance methods only forward tasks
 * to it. Threads come from the nested factory, which names them from one counter shared by every
 * factory instance.
 */
package com.lanvevo.android.cache;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class BackgroundExecutor {
    private static final int AVAILABLE_PROCESSORS;
    private static final int POOL_SIZE;
    private static ExecutorService executor;

    static {
        AVAILABLE_PROCESSORS = Runtime.getRuntime().availableProcessors();
        // The pool has one thread more than the processor count, so 4 processors give a pool of 5
        // threads.
        POOL_SIZE = BackgroundExecutor.AVAILABLE_PROCESSORS + 1;
    }

    public BackgroundExecutor() {
        ensureExecutor();
    }

    /**
     * Synchronized on the class so that concurrent first callers create only one pool; every later
     * call finds the field set and does nothing.
     */
    private static synchronized void ensureExecutor() {
        if (BackgroundExecutor.executor == null) {
            BackgroundExecutor.executor = Executors.newFixedThreadPool(BackgroundExecutor.POOL_SIZE, new OperationThreadFactory());
        }
    }

    public static ExecutorService getExecutor() {
        ensureExecutor();
        return BackgroundExecutor.executor;
    }

    /**
     * Uses the static pool directly and relies on the constructor having created it.
     */
    public void execute(final Runnable runnable) {
        BackgroundExecutor.executor.execute(runnable);
    }

    public <T> Future<T> submit(final Callable<T> callable) {
        return BackgroundExecutor.executor.submit(callable);
    }

    private static class OperationThreadFactory implements ThreadFactory
    {
        private static AtomicLong threadCounter;

        static {
            OperationThreadFactory.threadCounter = new AtomicLong();
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            // getAndIncrement gives names OperationQueue-0, OperationQueue-1 and so on, with no
            // repeats across threads.
            return new Thread(runnable, "OperationQueue-" + OperationThreadFactory.threadCounter.getAndIncrement());
        }
    }
}
