/*
 * Pairs a Delay fixed at construction with a FlaggedRecord value that starts null and can be
 * replaced at any time through setMetaValue.
 */
package app.ticket.model;

import app.event2.FlaggedRecord;
import app.model3.Delay;
import app.upload2.UploadParams;

public final class TicketMeta extends UploadParams
{
    public TicketMeta(final Delay source)
    {
        this.metaSource = source;
    }

    public Delay getMetaSource()
    {
        return metaSource;
    }

    public FlaggedRecord getMetaValue()
    {
        return metaValue;
    }

    public void setMetaValue(final FlaggedRecord dbValue)
    {
        this.metaValue = dbValue;
    }

    private final Delay metaSource;
    private FlaggedRecord metaValue;
}
