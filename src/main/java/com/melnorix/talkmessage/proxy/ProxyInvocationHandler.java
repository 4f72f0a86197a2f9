/*
 * Handles calls on the ChatListener proxies made by ProxyFactory. ChatListener methods are handed
 * to ExecutorHolder and run on the target later, while other methods such as equals, hashCode and
 * toString run on the target at once. Failures are logged through AsyncLog rather than thrown to
 * the caller.
 */
package com.melnorix.talkmessage.proxy;

import android.util.Log;

import app.chat.core.listener.ChatListener;
import app.log.AsyncLog;
import app.task.executor.ExecutorHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyInvocationHandler implements InvocationHandler {
    private java.lang.Object target;

    public ProxyInvocationHandler(java.lang.Object target) {
        this.target = target;
    }

    // Listener callbacks run on the executor; other calls run directly with proxied arguments unwrapped.
    @Override
    public Object invoke(Object o, Method method, java.lang.Object[] args)  {
        // Returns null right away for listener methods, so the caller never waits for the callback
        // or sees its result or exceptions.
        if (method.getDeclaringClass() == ChatListener.class) {
            ExecutorHolder.execute(() -> {
                try {
                        method.invoke(target, args);
                } catch (Throwable e) {
                    AsyncLog.exception(new Exception(Log.getStackTraceString(e)));
                }
            });
        }
        else {
            try {
                if (args != null) {
                    java.lang.Object[] invokeArgs = new Object[args.length];

                    for (int i = 0; i < args.length; i++) {
                        invokeArgs[i] = args[i];

                        // Unwrapping lets proxy.equals(otherProxy) compare the two targets; a
                        // proxy built with another handler type is passed through unchanged.
                        if (args[i] instanceof Proxy) {
                            java.lang.reflect.InvocationHandler invocationHandler = java.lang.reflect.Proxy.getInvocationHandler(args[i]);
                            if (invocationHandler instanceof ProxyInvocationHandler) {
                                invokeArgs[i] = ((ProxyInvocationHandler) invocationHandler).target;
                            }
                        }
                    }

                    return method.invoke(target, invokeArgs);

                } else {
                    return method.invoke(target);
                }

        } catch (Throwable e) {
                AsyncLog.exception(new Exception(Log.getStackTraceString(e)));
            }
        }

        // Reached after a listener call is queued or after a direct call fails.
        return null;
    }
}
