/*
 * Gives lazy, one-time creation of a single Guava EventBus, shared by every publisher and
 * subscriber of authorization events.
 */
package com.melnorix.talkmessage.setting.myself.authorize.event;

import com.google.common.eventbus.EventBus;

public class AuthorizeEventBus {
    private static class EventBusHolder {
        private static final EventBus bus = new EventBus();
    }

    public static EventBus getBus() {
        return EventBusHolder.bus;
    }
}
