/*
 * Wraps a ChatListener in a dynamic proxy that exposes only the ChatListener interface and sends
 * every call to a ProxyInvocationHandler holding the original as its target.
 */
package com.melnorix.talkmessage.proxy;

import app.chat.core.listener.ChatListener;

public class ProxyFactory {

    public static ChatListener createProxy(ChatListener target) {
        ProxyInvocationHandler handler = new ProxyInvocationHandler(target);
        Class<?>[] interfaces = new Class<?> [] {ChatListener.class};
        return (ChatListener) java.lang.reflect.Proxy.newProxyInstance(target.getClass().getClassLoader(),interfaces, handler);
    }
}
