/*
 * Base for the listing classes. It pairs a fixed TimeRange with an enabled flag that subclasses
 * cannot override, because its accessors are final.
 */
package app.feed.listing;

import app.upload2.UploadParams;
import app.ticket.link.TimeRange;

public class SourcedItem extends UploadParams 
{
    private boolean enabled;
    private final TimeRange source;

    public SourcedItem(TimeRange source)
    {
        // New items are enabled by default, and only setEnabled(false) turns one off.
        this.enabled = true;
        this.source = source;
    }

    public final TimeRange getTimeRange()
    {
        return this.source;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
