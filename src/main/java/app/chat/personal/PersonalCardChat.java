/*
 * Card event for a person's card, with content type PERSONAL_CARD and card type USER_CARD. The id,
 * name, photo URL, countdown info and description are fixed at construction. Alias, note and
 * status can be set later and start null. getDisplayName picks the first non-empty value among
 * alias and note, judged by StringUtils.isEmpty, and otherwise falls back to the plain name.
 */
package app.chat.personal;

import app.geo.CountdownInfo;
import app.message.model.MessageContent;
import app.chat.event.card.CardEvent;
import app.chat.event.card.CardType;
import app.util.collect.StringUtils;

public final class PersonalCardChat implements CardEvent {

    private final long id;
    private final String photoUrl;
    private final String name;
    private final CountdownInfo conversation;
    private String alias;
    private String note;
    private String status;

    public PersonalCardChat(long id, String name, String photoUrl, CountdownInfo conversation, String description) {
        this.id = id;
        this.name = name;
        this.photoUrl = photoUrl;
        this.conversation = conversation;
        // Assigns the description field declared further down. Java allows this, since field order
        // in the source does not restrict constructor assignments.
        this.description = description;
    }

    private boolean hasAlias() {
        return !StringUtils.isEmpty(getAlias());
    }

    private boolean hasNote() {
        return !StringUtils.isEmpty(getNote());
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStatus() {
        return status;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.PERSONAL_CARD;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public CardType getCardType() {
        return CardType.USER_CARD;
    }

    public long getId() {
        return id;
    }

    /**
     * Always false, so this card is never treated as empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Alias wins over note and note wins over name. For example, alias null and note "Work" gives
     * "Work", and alias "Al" with note "Work" gives "Al".
     */
    public String getDisplayName() {
        return hasAlias() ? getAlias() : hasNote() ? getNote() : getName();
    }

    public CountdownInfo getConversation() {
        return conversation;
    }

    public String getName() {
        return name;
    }

    /**
     * Set only by the constructor. There is no setter for it.
     */
    private String description;

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
