package com.lanvevo.android.cache;

/**
 * A Runnable that can also be cancelled.
 */
public interface ExecutableTask extends Runnable {
    public abstract void cancel();
}
