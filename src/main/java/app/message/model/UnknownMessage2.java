package app.message.model;

/**
 * Instances of this class are immutable.
 */
public final class UnknownMessage2 extends MessageBase {
    public UnknownMessage2(String desc) {
    }

    /**
     * Reports UNKNOWN as its content type and holds no fields.
     */
    @Override
    public ContentType getContentType() {
        return ContentType.UNKNOWN;
    }
}
