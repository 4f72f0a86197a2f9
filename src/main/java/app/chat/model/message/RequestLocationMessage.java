/*
 * Item asking for the user's location; text only, always NOT_REQUIRED, typed
 * REQUEST_USER_LOCATION.
 */
package app.chat.model.message;

public final class RequestLocationMessage extends BaseMessage {
    public RequestLocationMessage(String text) {
        super(text, RequirementLevel.NOT_REQUIRED);
    }

    @Override
    public ItemType getType() {
        return ItemType.REQUEST_USER_LOCATION;
    }
}
