/*
 * Typed event wrapping a TimedValue of ThreadSummary lists; the wrapper is stored and returned as
 * given, and the type is always GROUP_ANNOUNCEMENT_CHANGED.
 */
package app.chat.change;

import app.im.code.DataChangeType;
import app.model.listing.ThreadSummary;
import app.model.request.type.Typed;
import app.sync.value.TimedValue;

import com.google.common.collect.ImmutableList;

public final class GroupAnnouncementEvent implements Typed {
    /**
     * Final, so one event refers to the same TimedValue instance for its whole lifetime.
     */
    private final TimedValue<ImmutableList<ThreadSummary>> announcements;

    public GroupAnnouncementEvent(TimedValue<ImmutableList<ThreadSummary>> announcements) {
        this.announcements = announcements;
    }

    public TimedValue<ImmutableList<ThreadSummary>> getAnnouncements() {
        return this.announcements;
    }

    @Override
    public DataChangeType getType() {
        return DataChangeType.GROUP_ANNOUNCEMENT_CHANGED;
    }
}
