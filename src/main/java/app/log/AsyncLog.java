/*
 * Hands log messages to a lazily created LogSink on one background thread. Every level method
 * funnels into dispatch, which drops the message while no sink exists or logging is disabled.
 * Otherwise the single-thread executor delivers messages in the order they were submitted.
 */
package app.log;

import app.util.collect.AppComponents;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 *
 * Provides Logging infrastructure to client code
 *
 * Messages are handed to the sink on a single background thread
 *
 */
public final class AsyncLog {
    private static final Executor executor = Executors.newSingleThreadExecutor(new LoggerThreadFactory());
    private static boolean enabled = true;
    private static LogSink sink;

    public static void debug(String msg) {
        dispatch(msg);
    }

    /**
     * Asks the application engine for a sink only while none is cached. If the engine is still
     * null, this returns null, and the next call tries again.
     */
    private static LogSink getSink() {
        if (sink == null && AppComponents.getInstance().getEngine() != null) {
            sink = AppComponents.getInstance().getEngine().createLogSink();
        }

        return sink;
    }

    public static void info(String msg){
        dispatch(msg);

    }

    public static void warn(String msg) {
        dispatch(msg);
    }

    public static void error(String msg)
    {
        dispatch(msg);
    }

    /**
     * The message goes through the queue, but handleThrowable runs at once on the caller's thread,
     * so the sink may see the throwable before its message.
     */
    public static void exception(Throwable t){
        if (getSink() != null && enabled) {
            error(t.getMessage());
            getSink().handleThrowable(t);
        }
    }

    public static void trace(String msg) {
        dispatch(msg);
    }

    private static void dispatch(String msg) {
        if (getSink() != null && enabled) {
            submit(msg);
        }
    }

    private static void submit(String msg) {
        executor.execute(()-> getSink().handleMessage(msg));
    }

    private static class LoggerThreadFactory implements ThreadFactory {
        private AtomicLong counter = new AtomicLong();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Logger-"+ counter.getAndIncrement());
        }
    }
}
