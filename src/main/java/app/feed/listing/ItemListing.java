/*
 * A sourced, enable-able listing that holds text messages. It starts with an empty list that
 * setItems can replace.
 */
package app.feed.listing;

import app.chat.message3.TextMessage;
import app.ticket.link.TimeRange;

import com.google.common.collect.ImmutableList;

/**
 * 列表项
 */
public final class ItemListing extends SourcedItem
{
    private ImmutableList<TextMessage> items;

    public ItemListing(TimeRange source)
    {
        super(source);
        // Starting empty means getItems never returns null unless setItems is given null.
        this.items = ImmutableList.of();
    }

    public ImmutableList<TextMessage> getItems()
    {
        return this.items;
    }

    public void setItems(ImmutableList<TextMessage> items)
    {
        this.items = items;
    }
}
