package com.melnorix.talkmessage.utils;

import android.os.Looper;

import app.cache.MainThread;
import app.chat.presenter.Transformer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The view wrapper that presenters get through ServiceLocator: a view is replaced by a proxy of
 * its interfaces, so a presenter may call it from any thread and the call runs on the main
 * thread. Calls made off the main thread are posted there and return the default value.
 */
public class AndroidViewProxyCreator implements Transformer {

    @Override
    public Object transform(final Object view) {
        if (view == null || view.getClass().getInterfaces().length == 0) {
            return view;
        }
        return Proxy.newProxyInstance(view.getClass().getClassLoader(), view.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class
                                || Looper.myLooper() == Looper.getMainLooper()) {
                            try {
                                return method.invoke(view, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    method.invoke(view, args);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        return defaultValue(method.getReturnType());
                    }
                });
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }
}
