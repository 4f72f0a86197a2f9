package app.command.dispatch;

import app.command.dispatch.handler.CommandHandler;
import app.log.AsyncLog;
import app.meta.Tag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers of the server's messages, one for each tag; a later one for the same tag replaces
 * the earlier.
 */
public final class HandlerRegistrar {
    private static final Map<String, CommandHandler> HANDLERS = new ConcurrentHashMap<>();

    /**
     * Makes one handler of the class, which must name its tag and have a constructor without
     * arguments.
     */
    public void register(Class<? extends CommandHandler> type) {
        Tag tag = type.getAnnotation(Tag.class);
        if (tag == null) {
            AsyncLog.error("Handler without tag: " + type.getName());
            return;
        }
        try {
            java.lang.reflect.Constructor<? extends CommandHandler> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            HANDLERS.put(tag.value(), constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            AsyncLog.exception(e);
        }
    }

    public static CommandHandler getHandler(String tag) {
        return HANDLERS.get(tag);
    }
}
