/*
 * A sourced, enable-able listing that holds media messages. It starts with an empty list that
 * setItems can replace.
 */
package app.feed.listing;

import app.chat.message3.MediaMessage;
import app.ticket.link.TimeRange;

import com.google.common.collect.ImmutableList;

public final class AttachmentListing extends SourcedItem
{
    private ImmutableList<MediaMessage> items;

    public AttachmentListing(TimeRange source)
    {
        super(source);
        // Starting empty means getItems never returns null unless setItems is given null.
        this.items = ImmutableList.of();
    }

    public ImmutableList<MediaMessage> getItems()
    {
        return this.items;
    }

    public void setItems(ImmutableList<MediaMessage> items)
    {
        this.items = items;
    }

}
