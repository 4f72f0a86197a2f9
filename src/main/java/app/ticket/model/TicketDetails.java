/*
 * Wraps a mutable TicketSummary that starts null and is set through setDetails. The nested
 * TicketSummary passes its first argument to TimestampValue and keeps its second argument, named
 * timestamp, as the label.
 */
package app.ticket.model;

import app.geo.CountdownInfo;
import app.model3.Token;
import app.upload2.UploadParams;
import app.user.model.TimestampValue;

public final class TicketDetails extends UploadParams
{
    public TicketDetails(final Token details)
    {
    }

    public static final class TicketSummary extends TimestampValue
    {
        public TicketSummary(final long tag, final String timestamp,
                             final CountdownInfo details,
                             final String groups, final String forms,
                             final String token)
        {
            super(tag);
            this.label = timestamp;
        }

        public String getLabel()
        {
            return label;
        }

        private final String label;
    }

    public TicketSummary getDetails()
    {
        return details;
    }

    public void setDetails(final TicketSummary dbUri)
    {
        this.details = dbUri;
    }

    /**
     * Null until setDetails runs, so getDetails can return null.
     */
    private TicketSummary details;
}
