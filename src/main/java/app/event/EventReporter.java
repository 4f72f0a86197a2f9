package app.event;

import app.device.event.DeviceEvent;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Device events for the event report. They are held back until flushEvents (UpgradeManager runs it
 * before each upgrade check), which posts them, oldest first, to the subscribers of getBus().
 */
public final class EventReporter {
    private static final EventBus BUS = new EventBus("device-events");
    private static final List<DeviceEvent> PENDING = new ArrayList<>();

    private EventReporter() {
    }

    public static EventBus getBus() {
        return BUS;
    }

    public static synchronized void report(DeviceEvent event) {
        PENDING.add(event);
    }

    public static void flushEvents() {
        List<DeviceEvent> events;
        synchronized (EventReporter.class) {
            events = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (DeviceEvent event : events) {
            BUS.post(event);
        }
    }
}
