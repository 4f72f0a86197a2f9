/*
 * Holds two replaceable lists, ticket items and profile editors, both starting as the immutable
 * empty list from Collections.emptyList. TicketItem passes its second argument, id, to
 * TimestampValue and keeps a name.
 */
package app.ticket.model;

import app.privacy.ProfileEditor;
import app.upload2.UploadParams;
import app.user.model.TimestampValue;

import java.util.Collections;
import java.util.List;

public final class TicketList extends UploadParams
{
    public static final class TicketItem extends TimestampValue
    {
        public TicketItem(final long original,
                          final long id, final String name)
        {
            super(id);
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        private final String name;
    }

    public List<TicketItem> getItems()
    {
        // Returns the stored list itself, so changes to a mutable list passed to setItems show
        // through here.
        return items;
    }

    public List<ProfileEditor> getGroups()
    {
        return groups;
    }

    public void setItems(final List<TicketItem> dbUri)
    {
        this.items = dbUri;
    }

    public void setGroups(final List<ProfileEditor> requests)
    {
        this.groups = requests;
    }

    /**
     * Collections.emptyList rejects additions, so callers must replace the list with setItems
     * rather than add to it.
     */
    private List<TicketItem> items = Collections.emptyList();
    private List<ProfileEditor> groups = Collections.emptyList();
}
