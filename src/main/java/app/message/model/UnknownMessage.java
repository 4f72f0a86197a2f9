/*
 * One shared instance for content of an unrecognised type, which reports UNKNOWN and says it is
 * empty.
 */
package app.message.model;

public final class UnknownMessage implements MessageContent {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final UnknownMessage instance = new UnknownMessage();

    private UnknownMessage() {
    }

    public static UnknownMessage getInstance() {
        return instance;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.UNKNOWN;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

}
