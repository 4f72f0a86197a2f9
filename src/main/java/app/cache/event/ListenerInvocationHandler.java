package app.cache.event;

import app.log.AsyncLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes each call of the broadcaster proxy on to the broadcaster. What a listener throws is
 * logged and not passed back to the socket that reported the event.
 */
public final class ListenerInvocationHandler implements InvocationHandler {
    private final Object target;

    public ListenerInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            AsyncLog.exception(e.getCause());
            return null;
        }
    }
}
