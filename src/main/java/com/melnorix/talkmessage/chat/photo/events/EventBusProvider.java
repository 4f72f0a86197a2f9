package com.melnorix.talkmessage.chat.photo.events;

import com.google.common.eventbus.EventBus;

/**
 * Gives every caller the same process-wide Guava EventBus instance.
 */
public class EventBusProvider {
    // Holder class so the shared bus is created lazily on first access
    private static class EventBusHolder{
        private static final EventBus instance = new EventBus();
    }
    public static EventBus getEventBus(){
        return EventBusHolder.instance;
    }
}
