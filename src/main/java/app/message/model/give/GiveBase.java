package app.message.model.give;

/**
 * Instances of this class are immutable.
 */
public abstract class GiveBase implements GiveMessage {
    @Override
    public final ContentType getContentType() {
        return ContentType.GIVE_RED_PACKET;
    }

    /**
     * Final, so every give message counts as non-empty whatever its fields hold.
     */
    @Override
    public final boolean isEmpty() {
        return false;
    }
}
