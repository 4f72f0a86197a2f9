/*
 * Carries what a forward action sends: either a message identified by uuid and user and group ids,
 * or a whole message sent as a card; the constructor used fixes the type.
 */
package com.melnorix.talkmessage.chat;

public class ForwardRequest {

    public enum ForwardType {
        /**
         * Neither constructor sets none.
         */
        none,
        message,
        card
    }

    private String uuid;
    private long userId;
    private long groupId;
    private ForwardType type;
    private ChatMessageItem message;

    public ForwardRequest(String uuid, long userId, long groupId) {
        this.uuid = uuid;
        this.userId = userId;
        this.groupId = groupId;
        type = ForwardType.message;
    }

    /**
     * Card forwards keep only the message; uuid stays null and both ids stay 0.
     */
    public ForwardRequest(ChatMessageItem message) {
        this.message = message;
        type = ForwardType.card;
    }

    public ChatMessageItem getMessage() {
        return message;
    }

    public ForwardType getType() {
        return type;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }
}
