/*
 * Message that adds an ordered immutable list of card items to the base message fields.
 */
package app.chat.message3;

import app.model.text.Attachment;
import app.privacy.SignedEntry;

import com.google.common.collect.ImmutableList;

public final class CardMessage extends AbstractMessage {
    private final ImmutableList<CardItem> cards;

    public CardMessage(long sendTime, long receiveTime, long expireTime, String format, SignedEntry sender, SignedEntry recipient, Attachment extra, ImmutableList<CardItem> cards) {
        super(sendTime, receiveTime, expireTime, format, sender, recipient, extra);
        // The list is stored as given, so a null passed in would be returned by getCards as null.
        this.cards = cards;
    }

    public ImmutableList<CardItem> getCards() {
        return this.cards;
    }
}
