package com.lanvevo.android.cache;

/**
 * A Runnable that also requires execute52().
 */
public interface ExecutableTask extends Runnable {
    public abstract void execute52();
}
