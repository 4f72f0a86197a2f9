/*
 * Hands out one shared Guava EventBus, built lazily on the first getEventBus call through a nested
 * holder class.
 */
package com.melnorix.talkmessage.event;

import com.google.common.eventbus.EventBus;

public class EventBusProvider {
    public static EventBus getEventBus() {
        return EventBusHolder.eventBus;
    }

    private static class EventBusHolder {
        private static final EventBus eventBus = new EventBus();
    }
}
