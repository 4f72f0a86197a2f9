/*
 * Keeps a lock-guarded count of running tasks and signals the countZero condition each time the
 * count drops to zero or below.
 */
package com.melnorix.talkmessage.threading;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *  描述：以一组任务的方式进行处理
 */

public class PendingTaskTracker {
    private int count = 0;
    private Lock lock = new ReentrantLock();
    private Condition countZero = lock.newCondition();

    // 计数归零时发出通知
    private void addCount(int delta) {
        // The caller must hold lock, because Condition.signal requires it. Only one waiter is
        // woken for each signal.
        count+=delta;
        if(count<=0) {
            countZero.signal();
        }
    }

    public void finishTask() {
        lock.lock();
        try {
            addCount(-1);
        } finally {
            lock.unlock();
        }
    }

    public void startTask() {
        lock.lock();
        try {
            addCount(1);
        } finally {
            lock.unlock();
        }
    }
}
