/*
 * A sourced, enable-able listing that holds card messages. It starts with an empty list that
 * setItems can replace.
 */
package app.feed.listing;

import app.chat.message3.CardMessage;
import app.ticket.link.TimeRange;

import com.google.common.collect.ImmutableList;

public final class ChildListing extends SourcedItem
{
    private ImmutableList<CardMessage> items;

    public ChildListing(TimeRange source)
    {
        super(source);
        // Starting empty means getItems never returns null unless setItems is given null.
        this.items = ImmutableList.of();
    }

    public ImmutableList<CardMessage> getItems()
    {
        return this.items;
    }

    public void setItems(ImmutableList<CardMessage> items)
    {
        this.items = items;
    }
}
