package app.message.model;

/**
 * Instances of this class are immutable.
 */
public final class UnknownTypeMessage extends MessageBase {
    public UnknownTypeMessage(String desc) {
    }

    /**
     * Reports UNKNOWN as its content type and holds no fields.
     */
    @Override
    public ContentType getContentType() {
        return ContentType.UNKNOWN;
    }
}
