/*
 * Holds an immutable list of events, each a time with a count, as upload parameters.
 */
package d.a.a.b.b.a.g.p0.events;

import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

import java.util.Date;

public final class EventLog extends UploadParams {
    /**
     * Starts empty so getEvents returns a non-null list before setEvents runs.
     */
    private ImmutableList<Event> events = ImmutableList.of();

    public static final class Event {
        private final int count;
        private final Date time;

        public Event(Date time, int count) {
            // Keeps the caller's Date object itself, so changing that Date afterwards changes this
            // event's time.
            this.time = time;
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public Date getTime() {
            return time;
        }
    }

    public ImmutableList<Event> getEvents() {
        return this.events;
    }

    public void setEvents(ImmutableList<Event> events) {
        this.events = events;
    }
}
