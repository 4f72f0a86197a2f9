package app.event;

import app.device.event.DeviceEvent;
import app.log.AsyncLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects device events for the event report. Reported events wait until flushEvents writes them
 * to the app log.
 */
public final class EventReporter {
    private static final List<DeviceEvent> pending = new ArrayList<>();

    private EventReporter() {
    }

    public static synchronized void report(DeviceEvent event) {
        pending.add(event);
    }

    public static synchronized void flushEvents() {
        for (DeviceEvent event : pending) {
            AsyncLog.info("device event: " + event);
        }
        pending.clear();
    }
}
