/*
 * Singleton empty personal card. It reports the same PERSONAL_CARD content type as PersonalCard,
 * so only isEmpty or its UNKNOWN card type tells the two apart.
 */
package app.chat.event.card;

import app.message.model.MessageContent;

public final class EmptyPersonalCard implements CardEvent {

    private EmptyPersonalCard() {
    }

    public static EmptyPersonalCard getInstance() {
        return INSTANCE;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.PERSONAL_CARD;
    }

    @Override
    public CardType getCardType() {
        return CardType.UNKNOWN;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    private static final EmptyPersonalCard INSTANCE = new EmptyPersonalCard();

}
