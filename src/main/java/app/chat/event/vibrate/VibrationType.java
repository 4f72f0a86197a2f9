package app.chat.event.vibrate;

import java.util.EnumSet;

/**
 * All the possible vibration types.
 */
public enum VibrationType {

    /**
     * -1 marks codes that match no other constant. Code 2 is not assigned.
     */
    UNKNOWN(-1),

    // vibration from the group chat owner to all members
    GROUP_OWNER_VIBRATE_MEMBERS(0),

    // reply when a group chat member has agreed to enter the chat room
    GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM(1),

    // vibration initiated by a user
    USER_VIBRATE_USER(3),

    // reply when the user has agreed to enter the chat room
    USER_AGREED_TO_ENTER_CHAT_ROOM(4),

    // reply when the user has declined to enter the chat room
    USER_DECLINED_TO_ENTER_CHAT_ROOM(5);

    private VibrationType(int value) {
        this.value = value;
    }

    /**
     * Linear scan. Unmatched codes, such as 2 or 6, return UNKNOWN instead of throwing.
     */
    public static VibrationType from(final int value) {
        for (VibrationType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * @return a {@code boolean} specifying if this is a vibrating event.
     */
    public boolean isVibrating() {
        // True only for the two request types. Replies and UNKNOWN return false.
        return vibrateTypes.contains(this);
    }

    public int getValue() {
        return value;
    }

    // All possible vibration request messages
    private static final EnumSet<VibrationType> vibrateTypes = EnumSet.of(
            GROUP_OWNER_VIBRATE_MEMBERS, USER_VIBRATE_USER);

    private final int value;
}
