package app.chat.event.card;

import app.message.model.MessageContent;

/**
 * An interface for message specific to a rich type of card content.
 */
public interface CardEvent extends MessageContent {
    /**
     * Empty cards return UNKNOWN here rather than null.
     */
    CardType getCardType();
}
