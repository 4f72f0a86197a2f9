/*
 * Immutable record tying a string key to a Platform and a ShareType, all set once in the
 * constructor and read through getters.
 */
package app.ticket.store;

import app.session.state.Platform;
import app.model.kind.ShareType;

public final class TicketRecord
{
    @SuppressWarnings("PMD.NcssConstructorCount")
    public TicketRecord(final String key, final Platform info,
                        final ShareType details)
    {
        // Arguments are stored as given, with no null checks.
        this.key = key;
        this.info = info;
        this.details = details;
    }

    public String getKey()
    {
        return key;
    }

    public Platform getInfo()
    {
        return info;
    }

    public ShareType getDetails()
    {
        return details;
    }

    private final String key;
    private final Platform info;
    private final ShareType details;
}
