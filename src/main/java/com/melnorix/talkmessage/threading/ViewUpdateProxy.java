/*
 * Invocation handler for java.lang.reflect.Proxy that forwards calls to a wrapped target. Void
 * methods are run on the main thread: inline when the caller is already on it, otherwise posted.
 * Methods that return a value run directly on the calling thread so the result can be returned.
 * Exceptions thrown by the target reach the caller unwrapped, except for posted calls.
 */
package com.melnorix.talkmessage.threading;

import app.cache.MainThread;
import app.log.AsyncLog;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  描述：对View操作，保证在UI线程进行
 */

public class ViewUpdateProxy implements InvocationHandler {

    private Object target;

    public ViewUpdateProxy(Object obj){
        this.target = Preconditions.checkNotNull(obj);
    }

    private void dispatchToUiThread(final Method method, final Object[] args) throws IllegalAccessException, InvocationTargetException {

        // Already on the main thread, the call runs inline and a failure propagates to invoke.
        if(MainThread.isMainThread()){
            method.invoke(target, args);
            return;
        }
        // Posted calls return before the target runs, and their exceptions are only logged, never
        // thrown to the caller.
        MainThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(target, args);
                } catch (Exception e) {
                    AsyncLog.exception(e);
                }
            }
        });
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Only void methods are moved to the main thread, since no result has to be waited for.
        if(method.getReturnType().equals(Void.TYPE)){
            try {
                dispatchToUiThread(method, args);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception instead of the reflection wrapper.
                throw e.getCause();
            }
            return null;
        }
        else {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
