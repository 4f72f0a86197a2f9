/*
 * Contact card content with name, title, avatar URL and status, each returned as given. It reports
 * content type PERSONAL_CARD and card type CONTACT_CARD, and it is never empty.
 */
package app.chat.event.card;

import app.message.model.MessageContent;

public final class PersonalCard implements CardEvent {

    /**
     * The arguments come in the order name, title, avatarUrl, status, so avatarUrl precedes
     * status, unlike the field order.
     */
    public PersonalCard(final String name,
                        final String title,
                        final String avatarUrl,
                        final String status) {
        this.name = name;
        this.title = title;
        this.status = status;
        this.avatarUrl = avatarUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.PERSONAL_CARD;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public CardType getCardType() {
        return CardType.CONTACT_CARD;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    private final String name;
    private final String title;
    private final String status;
    private final String avatarUrl;
}
