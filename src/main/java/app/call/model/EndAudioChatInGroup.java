/*
 * Event that ends a group audio chat; it holds only the id of the group whose chat stops.
 */
package app.call.model;

public final class EndAudioChatInGroup extends BaseAudioCall {

    public EndAudioChatInGroup(final long groupId) {
        this.groupId = groupId;
    }

    @Override
    public AudioCallType getType() {
        return AudioCallType.END_AUDIO_CHAT_IN_GROUP;
    }

    public long getGroupId() {
        return groupId;
    }

    private final long groupId;

}
