/*
 * Item asking for the user's card; text only, always NOT_REQUIRED, typed REQUEST_USER_CARD.
 */
package app.chat.model.message;

public final class RequestCardMessage extends BaseMessage {
    public RequestCardMessage(String text) {
        super(text, RequirementLevel.NOT_REQUIRED);
    }

    @Override
    public ItemType getType() {
        return ItemType.REQUEST_USER_CARD;
    }
}
